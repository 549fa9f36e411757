package com.taldevex.app.ui.orders.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.Order;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.TradeAdapter;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * After-sales order list: orders in statuses 4, 5 and 6, shown for the seller ("1") or for the
 * buyer ("2"), depending on identifyer.
 */
public class ShouHouFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView pullOrder6;
	public ListView frag_order6;
	private static final String ARG_POSITION = "position";
	private int PageNum = 1;
	private boolean isAdd;
	
	TradeAdapter tradeAdapter;
	private List<Order> allList = new ArrayList<Order>();
	public LinearLayout emptyLL;
	/**
	 * Static and set by newInstance, so the most recent call fixes the mode for every ShouHouFrag
	 * instance.
	 */
	public static String identifyer;
	 
	
	public static ShouHouFrag newInstance(int position, String identify) {
		ShouHouFrag f = new ShouHouFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		identifyer = identify;
		f.setArguments(b);
		return f;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageNum = 1;
		if("1".equals(identifyer)){
			tradeAdapter.clear();
			findOrdersBySellerIdAndStatus(1, false);
		}else if("2".equals(identifyer)){
			tradeAdapter.clear();
			findOrdersByBuyerIdAndStatus(1, false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager drops the view of a far tab; the view built on return gets a new adapter,
		// which onActivityCreated fills again.
		tradeAdapter = null;
		View rootView = inflater.inflate(R.layout.fragment_order6, container,
				false);
		pullOrder6 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order6);
		pullOrder6.setOnRefreshListener(this);
		frag_order6 = pullOrder6.getRefreshableView();
		
		emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		if("1".equals(identifyer)){
			if (tradeAdapter == null) {
				tradeAdapter = new TradeAdapter(getActivity(), null, "1");
				frag_order6.setAdapter(tradeAdapter);
				frag_order6.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 ListView listView = (ListView)parent;
						// 需要传递订单号
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), OrderInformationActivity.class);
						Bundle args = new Bundle();
						args.putSerializable("orderId", order.getOrderId());
						args.putString("identifyer", identifyer);
						intent.putExtras(args);
						startActivity(intent);
					}
				});
			}else{
				tradeAdapter.notifyDataSetChanged();
			}
		}else if("2".equals(identifyer)){
			if (tradeAdapter == null) {
				tradeAdapter = new TradeAdapter(getActivity(), null, "2");
				frag_order6.setAdapter(tradeAdapter);
				frag_order6.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 ListView listView = (ListView)parent;
						// 需要传递订单号
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), OrderInformationActivity.class);
						Bundle args = new Bundle();
						args.putSerializable("orderId", order.getOrderId());
						args.putString("identifyer", identifyer);
						intent.putExtras(args);
						startActivity(intent);
					}
				});
			}else{
				tradeAdapter.notifyDataSetChanged();
			}
		}
		
		return rootView;
	}
	/**
	 * Seller-side page of 10 orders restricted to statusArr "4,5,6". Nothing happens without a
	 * logged-in user.
	 */
	private void findOrdersBySellerIdAndStatus(final int pageNum,final boolean pullDown) {
		RequestParams params = new RequestParams();
		User user = DemoApplication.sUser;
		if (user != null) {
			params.put("sellerId", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "4,5,6");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findOrdersBySellerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {
						
						@Override
						public void onSuccess(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							// Only page 1 clears the adapter and allList, which decides whether the
							// empty view is shown.
							if(pageNum == 1){
								tradeAdapter.clear();
								allList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								allList.addAll(data.getData());
							}
							if(allList != null && allList.size() != 0){
								frag_order6.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}else{
								emptyLL.setVisibility(View.VISIBLE);
							}
							if (data.getData() != null && data.getData().size() != 0) {
								if(pullDown){
									tradeAdapter.setList(data.getData());
								}else{
									tradeAdapter.addAll(data.getData());
									isAdd = true;
								}
								pullOrder6.onRefreshComplete();
							} else {
								pullOrder6.onRefreshComplete();
								isAdd = false;
							}
						}

						@Override
						public void onFailure(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder6.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<Order>>> getTypeToken() {
							return new TypeToken<JsonRet<List<Order>>>(){};
						}
						
						@Override
						public void onStart() {
							super.onStart();
							pullOrder6.setRefreshing();
						}
					});
		}
	}
	
	/**
	 * Same flow as the seller query, but keyed by "buyerId" on the buyer endpoint.
	 */
	private void findOrdersByBuyerIdAndStatus(final int pageNum,final boolean pullDown) {
		RequestParams params = new RequestParams();
		User user = DemoApplication.sUser;
		if (user != null) {
			params.put("buyerId", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "4,5,6");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findOrdersByBuyerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {
						
						@Override
						public void onSuccess(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							if(pageNum == 1){
								tradeAdapter.clear();
								allList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								allList.addAll(data.getData());
							}
							if(allList != null && allList.size() != 0){
								frag_order6.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}else{
								emptyLL.setVisibility(View.VISIBLE);
							}
							if (data.getData() != null && data.getData().size() != 0) {
								if(pullDown){
									tradeAdapter.setList(data.getData());
								}else{
									tradeAdapter.addAll(data.getData());
									isAdd = true;
								}
								pullOrder6.onRefreshComplete();
							} else {
								pullOrder6.onRefreshComplete();
								isAdd = false;
							}
						}

						@Override
						public void onFailure(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder6.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<Order>>> getTypeToken() {
							return new TypeToken<JsonRet<List<Order>>>(){};
						}
						
						@Override
						public void onStart() {
							super.onStart();
							pullOrder6.setRefreshing();
						}
					});
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so the two calls stay paired over each
		// visible period.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		tradeAdapter.clear();
		PageNum = 1;
		if("1".equals(identifyer)){
			findOrdersBySellerIdAndStatus(1, false);
		}else if("2".equals(identifyer)){
			findOrdersByBuyerIdAndStatus(1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isAdd){
			PageNum ++;
			if("1".equals(identifyer)){
				findOrdersBySellerIdAndStatus(PageNum, false);
			}else if("2".equals(identifyer)){
				findOrdersByBuyerIdAndStatus(PageNum, false);
			}
		}else if(!isAdd){
			pullOrder6.onRefreshComplete();
			Toaster.showShort(getActivity(), "没有更多数据！");
		}
	}
}
