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
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * [采购单->待发货]
 */
public class DaiFaHuoFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Only written into the arguments bundle; nothing in this class reads it back.
	 */
	private static final String ARG_POSITION = "position";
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

	public static DaiFaHuoFrag newInstance(int position, String ident){
		DaiFaHuoFrag f = new DaiFaHuoFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// identifyer is static, so each newInstance call overwrites it for every live instance of
		// this fragment. It is also not saved in the arguments, so a fragment recreated by the
		// system sees whatever value was set last.
		identifyer = ident;
		f.setArguments(b);
		return f;
	}
	
	/**
	 * 下拉刷新列表组件
	 */
	private PullToRefreshListView pullOrder3;
	/**
	 * 待发货内容ListView
	 */
	public ListView frag_order3;
	/**
	 * 待发货列表的adapter
	 */
	TradeAdapter tradeAdapter2;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageNum = 1;
		// tradeAdapter2 is created in onCreateView only for "1" (with a logged-in user) or "2";
		// these branches rely on that having happened first. Any other value loads nothing.
		if("1".equals(identifyer)){
			tradeAdapter2.clear();
			findOrdersBySellerIdAndStatus(1,false);
		}else if("2".equals(identifyer)){
			// listOrder is cleared as well because the buyer path accumulates converted rows there
			// and hands that whole list to the adapter.
			listOrder.clear();
			tradeAdapter2.clear();
			findMergeOrdersByBuyerIdAndStatus(1, false);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager drops the view of a far tab; the view built on return gets a new adapter,
		// which onActivityCreated fills again.
		tradeAdapter2 = null;
		View rootView = inflater.inflate(R.layout.fragment_order3, container, false);
		/**
		 * 初始化PullToRefreshListView
		 */
		pullOrder3 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order3);
		/** Binding Listener */
		pullOrder3.setOnRefreshListener(this);
		frag_order3 = pullOrder3.getRefreshableView();
		/** 绑定空的布局提示 */
		emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);

		// 待发货卖出采购单
		if ("1".equals(identifyer)) {
			if (tradeAdapter2 == null) {
				// With no logged-in user the adapter stays null, and onActivityCreated or a pull
				// would then dereference null.
				if (DemoApplication.sUser != null) {
					// identifyer（卖出：1;买入：2）
					tradeAdapter2 = new TradeAdapter(getActivity(), null, "1");
					frag_order3.setAdapter(tradeAdapter2);
					// 设置子条目的点击事件
					frag_order3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ListView listView = (ListView) parent;
							// The item is cast to Order, so the adapter must hold Order rows;
							// position counts any list header the pull-to-refresh view adds.
							Order order = (Order) listView.getItemAtPosition(position);
							Intent intent = new Intent();
							intent.setClass(getActivity(), OrderInformationActivity.class);
							Bundle arguments = new Bundle();
							arguments.putSerializable("orderId", order.getOrderId());
							arguments.putString("identifyer", identifyer);
							intent.putExtras(arguments);
							startActivity(intent);
						}
					});
				}
			} else {
				tradeAdapter2.notifyDataSetChanged();
			}
		}
		// 待发货买入采购单
		else if ("2".equals(identifyer)) {
			if (tradeAdapter2 == null) {
				// identifyer（卖出：1;买入：2）
				tradeAdapter2 = new TradeAdapter(getActivity(), null, "2");
				frag_order3.setAdapter(tradeAdapter2);
				// 设置子条目的点击事件
   				frag_order3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override     
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						ListView listView = (ListView) parent;
						Order order = (Order) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), OrderInformationActivity.class);
						Bundle arguments = new Bundle();
						arguments.putSerializable("orderId", order.getOrderId());
						arguments.putString("identifyer", identifyer);
						// mergeNo is passed only when present; the detail screen then receives it
						// as a string.
						if(order.getMergeNo() != null){
							arguments.putString("mergeNo", order.getMergeNo()+"");
						}
						intent.putExtras(arguments);
						startActivity(intent);
					}
				});
			} else {
				tradeAdapter2.notifyDataSetChanged();
			}
		}
		return rootView;
	}

	/**
	 * 获取待发货状态的卖出采购单信息
	 */
	private void findOrdersBySellerIdAndStatus(final int pageNum, final boolean pullDown) {
		// Sends nothing at all when no user is logged in, so the pull spinner is never completed
		// in that case.
		RequestParams params = new RequestParams();
		/** 参数：sellerId 卖家ID，statusArr 订单状态，pageSize 每页显示订单条数，pageNum 当前页码 */
		if(DemoApplication.sUser != null){
			params.put("sellerId", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "8");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findOrdersBySellerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {

						@Override
						public void onSuccess(JsonRet<List<Order>> data) {
							// Only page 1 resets the adapter and allList, which the empty check
							// below reads.
							if (pageNum == 1) {
								tradeAdapter2.clear();
								allList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								allList.addAll(data.getData());
							}
							if (allList == null || allList.size() == 0) {
								emptyLL.setVisibility(View.VISIBLE);
							} else {
								frag_order3.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}
							// A non-empty page means more may follow, so isAdd enables the next
							// pull-up. An empty page sets isAdd false, and pull-up then only shows
							// the no-more toast.
							if (data.getData() != null && data.getData().size() != 0) {
								// Every caller passes pullDown false, so rows are always appended
								// via addAll.
								if (pullDown) {
									tradeAdapter2.setList(data.getData());
								} else {
									tradeAdapter2.addAll(data.getData());
									isAdd = true;
								}
								pullOrder3.onRefreshComplete();
							} else{
								pullOrder3.onRefreshComplete();
								isAdd = false;
							}
							DialogTools.closeWaittingDialog();
						}

						@Override
						public void onFailure(JsonRet<List<Order>> data) {
							DialogTools.closeWaittingDialog();
							// getActivity() may be null if the response arrives after the fragment
							// is detached.
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder3.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<Order>>> getTypeToken() {
							return new TypeToken<JsonRet<List<Order>>>() {
							};
						}

						@Override
						public void onStart() {
							super.onStart();
							pullOrder3.setRefreshing();
						}
						
					});
		}
	}

	/**
	 * 获取待发货状态的买入采购单信息
	 */
	private void findMergeOrdersByBuyerIdAndStatus(final int pageNum, final boolean pullDown) {
		RequestParams params = new RequestParams();
		/** 参数：buyerid 买家ID，statusArr 订单状态，pageSize 每页显示订单条数，pageNum 当前页码 */
		if(DemoApplication.sUser != null){
			params.put("buyerid", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
			params.put("statusArr", "1");
			DialogTools.showWaittingDialog(getActivity());
			RestClient.post("order/findMergeOrdersByBuyerIdAndStatus.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<List<MergeOrders>>>() {

						@Override
						public void onSuccess(JsonRet<List<MergeOrders>> data) {
							// The buyer path closes the wait dialog before processing; the seller
							// path closes it at the end.
							DialogTools.closeWaittingDialog();
							if (pageNum == 1) {
								listOrder.clear();
								tradeAdapter2.clear();
								buyAllList.clear();
							}
							if(data.getData() != null && data.getData().size() > 0){
								buyAllList.addAll(data.getData());
							}
							if (buyAllList == null || buyAllList.size() == 0) {
								emptyLL.setVisibility(View.VISIBLE);
							} else {
								frag_order3.setVisibility(View.VISIBLE);
								emptyLL.setVisibility(View.GONE);
							}
							if (data.getData() != null && data.getData().size() != 0) {
								listMergeOrders = data.getData();
								for (MergeOrders mergeOrders : listMergeOrders) {
									// Each merged order is shown as one row built from its first
									// custom order, overlaid with the merged status, amount and
									// sfWayId. An empty getAppShoppingOrderCustoms() list would
									// throw here.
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
								// The adapter is cleared and refilled from listOrder, which keeps
								// all rows since the last page-1 load. Example: page 1 yields 10
								// rows and page 2 yields 10 more, so the adapter ends with 20
								// rows, not 30.
								tradeAdapter2.clear();
								frag_order3.setVisibility(View.VISIBLE);
								if (pullDown) {
									tradeAdapter2.setList(listOrder);
								} else {
									tradeAdapter2.addAll(listOrder);
									isAdd = true;
								}
								pullOrder3.onRefreshComplete();
							} else {
								pullOrder3.onRefreshComplete();
								isAdd = false;
							}
						}

						@Override
						public void onFailure(JsonRet<List<MergeOrders>> data) {
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getActivity(), data.getMsg());
							pullOrder3.onRefreshComplete();
						}

						@Override
						public TypeToken<JsonRet<List<MergeOrders>>> getTypeToken() {
							return new TypeToken<JsonRet<List<MergeOrders>>>() {
							};
						}

						@Override
						public void onStart() {
							super.onStart();
							pullOrder3.setRefreshing();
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
		if ("1".equals(identifyer)) {
			// PageNum resets to 1 so later pull-ups continue from page 2.
			tradeAdapter2.clear();
			PageNum = 1;
			findOrdersBySellerIdAndStatus(1, false);
		} else if ("2".equals(identifyer)) {
			listOrder.clear();
			tradeAdapter2.clear();
			PageNum = 1;
			findMergeOrdersByBuyerIdAndStatus(1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isAdd reflects the last response. It starts false, so pull-up before any non-empty page
		// only reports no more data.
		if (isAdd) {
			PageNum++;
			if ("1".equals(identifyer)) {
				findOrdersBySellerIdAndStatus(PageNum, false);
			} else if ("2".equals(identifyer)) {
				findMergeOrdersByBuyerIdAndStatus(PageNum, false);
			}
		} else if (!isAdd) {
			pullOrder3.onRefreshComplete();
			Toaster.showShort(getActivity(), "没有更多数据！");
		}
	}
}
