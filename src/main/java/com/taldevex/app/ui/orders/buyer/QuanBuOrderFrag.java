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
import com.taldevex.app.entity.MergeOrders;
import com.taldevex.app.entity.Order;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.TradeAdapter;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.orders.SendOutActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Order-list fragment that lists every order for one role, selected by identifyer: "1" queries by
 * seller id with statusArr "1", "2" queries merged orders by buyer id. Any other value leaves the
 * adapter unset and loads nothing.
 */
public class QuanBuOrderFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	
	public PullToRefreshListView pullOrder1;
	public ListView frag_order1;
	private static final String ARG_POSITION = "position";
	TradeAdapter tradeAdapter1;

	/**
	 * Static, so it is shared by every instance; the last newInstance call decides the mode of all
	 * live QuanBuOrderFrag objects, including ones recreated later.
	 */
	public static String identifyer;

	private List<Order> allList = new ArrayList<Order>(); 
	private List<MergeOrders> buyAllList = new ArrayList<MergeOrders>();
	private List<MergeOrders> listMergeOrders = new ArrayList<MergeOrders>();
	private List<Order> listOrder = new ArrayList<Order>();
	public LinearLayout emptyLL;
	/**
	 * Last page requested; reset to 1 on create and on pull-down, and advanced only when isAdd is
	 * true.
	 */
	private int PageNum;
	/**
	 * True after a non-empty page was appended; a page with no data sets it false, so pull-up then
	 * stops requesting and shows a notice.
	 */
	private boolean isAdd;
	
	/**
	 * position goes into the arguments bundle, but identify only goes into the static field, so it
	 * does not survive fragment recreation from saved state.
	 */
	public static QuanBuOrderFrag newInstance(int position, String identify) {
		QuanBuOrderFrag f = new QuanBuOrderFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		identifyer = identify;
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageNum = 1;
		if("1".equals(identifyer)){
			tradeAdapter1.clear();
			findOrdersBySellerIdAndStatus(1, false);
		}else if("2".equals(identifyer)){
			listOrder.clear();
			tradeAdapter1.clear();
			findMergeOrdersByBuyerIdAndStatus(1, false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager drops the view of a far tab; the view built on return gets a new adapter,
		// which onActivityCreated fills again.
		tradeAdapter1 = null;
		View rootView = inflater.inflate(R.layout.fragment_order1, container,
				false);
		pullOrder1 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order1);
		pullOrder1.setOnRefreshListener(this);
		frag_order1 = pullOrder1.getRefreshableView();
		emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		if("1".equals(identifyer)){
			if (tradeAdapter1 == null) {
				tradeAdapter1 = new TradeAdapter(getActivity(), null, "1");
				frag_order1.setAdapter(tradeAdapter1);
				frag_order1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 ListView listView = (ListView)parent;
						// 需要传递订单号
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), SendOutActivity.class);
						Bundle args = new Bundle();
						args.putSerializable("orderId", order.getOrderId());
						args.putString("identifyer", identifyer);
						intent.putExtras(args);
						startActivity(intent);
					}
				});
			}else{
				tradeAdapter1.notifyDataSetChanged();
			}
		}else if("2".equals(identifyer)){
			if (tradeAdapter1 == null) {
				tradeAdapter1 = new TradeAdapter(getActivity(), null, "2");
				frag_order1.setAdapter(tradeAdapter1);
				frag_order1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 ListView listView = (ListView)parent;
						// 需要传递订单号
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						// Merged orders whose status is "0" open the in-person detail screen;
						// every other status opens the regular detail screen. getStatus must be
						// non-null here.
						if("0".equals(order.getStatus().toString().trim())){
							intent.setClass(getActivity(), OrderInformationActivityInPerson.class);
						}else{
							intent.setClass(getActivity(), OrderInformationActivity.class);
						}
						Bundle args1 = new Bundle();
						args1.putSerializable("orderId", order.getOrderId());
						args1.putString("identifyer", identifyer);
						// mergeNo is only sent when present, so the detail screen has to cope with
						// it being absent.
						if(order.getMergeNo() != null){
							args1.putString("mergeNo", order.getMergeNo().toString());
						}
						intent.putExtras(args1);
						startActivity(intent);
					}
				});
			}else{
				tradeAdapter1.notifyDataSetChanged();
			}
		}
		return rootView;
	}

	/**
	 * Seller-side page request: 10 orders per page with statusArr "1". Nothing is sent and no
	 * dialog is shown when no user is logged in.
	 */
	private void findOrdersBySellerIdAndStatus(final int pageNum,final boolean pullDown) {
		RequestParams params = new RequestParams();
		if (DemoApplication.sUser != null) {
			params.put("sellerId", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "1");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findOrdersBySellerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {
						
						@Override
						public void onSuccess(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							// Page 1 replaces the adapter contents and allList, which decides
							// between showing the list and the empty view.
							if(pageNum == 1){
								tradeAdapter1.clear();
								allList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								allList.addAll(data.getData());
							}
							if(allList != null && allList.size() != 0){
								frag_order1.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}else{
								emptyLL.setVisibility(View.VISIBLE);
							}
							if (data.getData() != null && data.getData().size() != 0) {
								frag_order1.setVisibility(View.VISIBLE);
								if(pullDown){
									// pullDown is always false from the shown callers, so pages
									// are appended with addAll.
									tradeAdapter1.setList(data.getData());
								}else{
									tradeAdapter1.addAll(data.getData());
									isAdd = true;
								}
								pullOrder1.onRefreshComplete();
							} else {
								DialogTools.closeWaittingDialog();
								pullOrder1.onRefreshComplete();
								isAdd = false;
							}
						}

						@Override
						public void onFailure(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder1.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<Order>>> getTypeToken() {
							return new TypeToken<JsonRet<List<Order>>>(){};
						};
						@Override
						public void onStart() {
							super.onStart();
							pullOrder1.setRefreshing();
						}
					});
		}
	}
	/**
	 * Buyer-side request for merged orders, 10 per page. There is no statusArr filter, and the id
	 * key is "buyerid" in lowercase.
	 */
	private void findMergeOrdersByBuyerIdAndStatus(final int pageNum,final boolean pullDown) {
		RequestParams params = new RequestParams();
		User user = DemoApplication.sUser;
		if (user != null) {
			params.put("buyerid",  DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findMergeOrdersByBuyerIdAndStatus.app",
					params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<MergeOrders>>>() {

						@Override
						public void onStart() {
							super.onStart();
							pullOrder1.setRefreshing();
						}

						@Override
						public void onSuccess(JsonRet<List<MergeOrders>> data) {
							DialogTools.closeWaittingDialog();
							if(pageNum == 1){
								listOrder.clear();
								tradeAdapter1.clear();
								buyAllList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								buyAllList.addAll(data.getData());
							}
							if(buyAllList != null && buyAllList.size() != 0){
								frag_order1.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}else{
								emptyLL.setVisibility(View.VISIBLE);
							}
							if (data.getData() != null && data.getData().size() != 0) {
								// Each merged order becomes one row: its first sub-order takes the
								// merge-level status, amount paid and SfWayId, and is flagged when
								// more than one seller is involved. Each MergeOrders must have at
								// least one sub-order, or get(0) throws.
								listMergeOrders = data.getData();
								// Show each merged order through its first sub-order
								for(MergeOrders mergeOrders: listMergeOrders){
									Order order = mergeOrders.getAppShoppingOrderCustoms().get(0);
									order.setStatus(mergeOrders.getStatus());
									order.setAmountPay(mergeOrders.getAmountPay());
									order.setSfWayId(mergeOrders.getSfWayId());
									if(mergeOrders.getAppShoppingOrderCustoms().size() > 1){
										order.setMultipleSeller(true);
									}
									listOrder.add(order);
								}
								frag_order1.setVisibility(View.VISIBLE);
								// The adapter is cleared and refilled from listOrder, which holds
								// every page gathered since the last reset. For example, after
								// pages 1 and 2 it holds 20 rows, all re-added at once.
								tradeAdapter1.clear();
								if(pullDown){
									tradeAdapter1.setList(listOrder);
								}else{
									tradeAdapter1.addAll(listOrder);
									isAdd = true;
								}
								pullOrder1.onRefreshComplete();
							} else {
								pullOrder1.onRefreshComplete();
								isAdd = false;
							}
						}

						@Override
						public TypeToken<JsonRet<List<MergeOrders>>> getTypeToken() {
							return new TypeToken<JsonRet<List<MergeOrders>>>(){};
						}

						@Override
						public void onFailure(
								JsonRet<List<MergeOrders>> data) {
							DialogTools.closeWaittingDialog();
							pullOrder1.onRefreshComplete();
						}
					});
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if("1".equals(identifyer)){
			tradeAdapter1.clear();
			PageNum = 1;
			findOrdersBySellerIdAndStatus(1, false);
		}else if("2".equals(identifyer)){
			listOrder.clear();
			tradeAdapter1.clear();
			PageNum = 1;
			findMergeOrdersByBuyerIdAndStatus(1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isAdd){
			PageNum ++;
			if("1".equals(identifyer)){
				findOrdersBySellerIdAndStatus(PageNum, false);
			}else if("2".equals(identifyer)){
				findMergeOrdersByBuyerIdAndStatus(PageNum, false);
			}
		}else if(!isAdd){
			pullOrder1.onRefreshComplete();
			Toaster.showShort(getActivity(), "没有更多数据！");
		}
	}
}
