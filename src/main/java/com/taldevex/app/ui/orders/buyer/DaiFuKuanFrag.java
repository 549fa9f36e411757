package com.taldevex.app.ui.orders.buyer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * [采购单->待付款]
 */
@SuppressLint("InflateParams")
public class DaiFuKuanFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * 待付款内容ListView
	 */
	public ListView frag_order2;
	/**
	 * Only written into the arguments bundle; nothing in this class reads it back.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * 告诉用户当前状态没有数据结果
	 */
	public LinearLayout emptyLL;
	private int PageNum = 1;
	private List<Order> allList = new ArrayList<Order>();
	private List<MergeOrders> buyAllList = new ArrayList<MergeOrders>();
	private List<MergeOrders> listMergeOrders = new ArrayList<MergeOrders>();
	
	private List<Order> listOrder = new ArrayList<Order>();
	private boolean isAdd;
	/**
	 * 1：卖出 2：买入
	 */
	public static String identifyer;
	
	public static DaiFuKuanFrag newInstance(int position, String ident) {
		DaiFuKuanFrag f = new DaiFuKuanFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// Static field shared by all instances; the last newInstance call wins, and it is not
		// restored from arguments.
		identifyer = ident;
		f.setArguments(b);
		return f;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	/**
	 * 下拉刷新列表组件
	 */
	public PullToRefreshListView pullOrder2;
	TradeAdapter tradeAdapter1;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageNum = 1;
		// Only the buyer ("2") mode is handled. tradeAdapter1 is created only in that mode inside
		// onCreateView.
		if ("2".equals(identifyer)) {
			listOrder.clear();
			tradeAdapter1.clear();
			findMergeOrdersByBuyerIdAndStatus(1, false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears every menu item while this fragment contributes options.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager drops the view of a far tab; the view built on return gets a new adapter,
		// which onActivityCreated fills again.
		tradeAdapter1 = null;
		View rootView = inflater.inflate(R.layout.fragment_order2, container, false);
		/**
		 * 初始化PullToRefreshListView
		 */
		pullOrder2 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order2);
		/** Binding Listener */
		pullOrder2.setOnRefreshListener(this);
		frag_order2 = pullOrder2.getRefreshableView();
		/**
		 * 绑定空的布局提示
		 */
		emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		// 待付款的采购单
		if(identifyer.equals("2")) {  
			if (tradeAdapter1 == null) {
				// identifyer（卖出：1;买入：2）
				tradeAdapter1 = new TradeAdapter(getActivity(), null, "2");
				frag_order2.setAdapter(tradeAdapter1);
				// 设置子条目的点击事件
				frag_order2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						ListView listView = (ListView) parent;
						// The row is an Order and opens the in-person detail screen; mergeNo is
						// added only when not null.
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), OrderInformationActivityInPerson.class);
						Bundle arguments = new Bundle();
						arguments.putSerializable("orderId", order.getOrderId());
						arguments.putString("identifyer", identifyer);
						if(order.getMergeNo() != null){
							arguments.putString("mergeNo", order.getMergeNo()+"");
						}
						intent.putExtras(arguments);
						startActivity(intent);
					}
				});
			} else {
				tradeAdapter1.notifyDataSetChanged();
			}
		}

		return rootView;
	}

	/**
	 * 获取当前用户的待付款采购单信息
	 */
	private void findMergeOrdersByBuyerIdAndStatus(final int pageNum, final boolean pullDown) {
		RequestParams params = new RequestParams();
		/** 参数：buyerid 买家ID，statusArr 订单状态，pageSize 每页显示订单条数，pageNum 当前页码 */
		if(DemoApplication.sUser != null){
			// No request and no refresh completion when there is no logged-in user.
			params.put("buyerid", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "0");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findMergeOrdersByBuyerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<MergeOrders>>>() {

						@Override
						public void onSuccess(JsonRet<List<MergeOrders>> data) {
							DialogTools.closeWaittingDialog();
							// Reads the field PageNum, not the pageNum argument as the other
							// fragment does. They agree because callers pass PageNum or 1 right
							// after setting PageNum to 1.
							if (PageNum == 1) {
								listOrder.clear();
								tradeAdapter1.clear();
								buyAllList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								buyAllList.addAll(data.getData());
							}
							if (buyAllList == null || buyAllList.size() == 0) {
								emptyLL.setVisibility(View.VISIBLE);
							} else {
								frag_order2.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}

							if (data.getData() != null && data.getData().size() != 0) {
								listMergeOrders = data.getData();
								for (MergeOrders mergeOrders : listMergeOrders) {
									// Uses the first custom order of each merged order as the row.
									// An empty list of custom orders would throw.
									Order order = mergeOrders.getAppShoppingOrderCustoms().get(0);
									order.setStatus(mergeOrders.getStatus());
									order.setAmountPay(mergeOrders.getAmountPay());
									order.setSfWayId(mergeOrders.getSfWayId());
									// 标记该采购单是否为多卖家采购单
									if (mergeOrders.getAppShoppingOrderCustoms().size() > 1) {
										order.setMultipleSeller(true);
									}
									listOrder.add(order);
								}
								// Rebuilt from the cumulative listOrder, so the adapter holds all
								// pages loaded since the last reset without duplicates.
								tradeAdapter1.clear();
								if (pullDown) {
									tradeAdapter1.setList(listOrder);
								} else {
									tradeAdapter1.addAll(listOrder);
									isAdd = true;
								}
								pullOrder2.onRefreshComplete();
							} else{
								pullOrder2.onRefreshComplete();
								// An empty page disables further pull-up loads until a pull-down
								// or a non-empty response sets isAdd again.
								isAdd = false;
							}
						}

						@Override
						public void onFailure(JsonRet<List<MergeOrders>> data) {
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder2.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<MergeOrders>>> getTypeToken() {
							return new TypeToken<JsonRet<List<MergeOrders>>>() {
							};
						}

						@Override
						public void onStart() {
							super.onStart();
							pullOrder2.setRefreshing();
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Unlike pull-up, this does not check identifyer, so it loads buyer orders in any mode and
		// needs tradeAdapter1 to exist.
		listOrder.clear();
		tradeAdapter1.clear();
		PageNum = 1;
		findMergeOrdersByBuyerIdAndStatus(1, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isAdd) {
			PageNum++;
			if("2".equals(identifyer)){
				findMergeOrdersByBuyerIdAndStatus(PageNum, false);
			}
		} else if (!isAdd) {
			pullOrder2.onRefreshComplete();
			Toaster.showShort(getActivity(), "没有更多数据！");
		}
	}

}
