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
 * Lists one order status ("2" for sellers, "2,8" for buyers) in pages of 10 and loads the next
 * page when the list is pulled up.
 */
public class YiFaHuoFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
		/**
		 * The fragment argument holding the position.
		 */
		private static final String ARG_POSITION = "position";
		
		private PullToRefreshListView pullOrder4;
		public ListView frag_order4;
		TradeAdapter tradeAdapter;
		private boolean isAdd;
		private int PageNum=1;
		private List<Order> allList=new ArrayList<Order>();//卖家全部
		private List<MergeOrders> buyAllList=new ArrayList<MergeOrders>();//买家全部
		private List<MergeOrders> listMergeOrders = new ArrayList<MergeOrders>();
		private List<Order> listOrder = new ArrayList<Order>();
		/**
		 * This is static, so newInstance sets it for every instance, and the most recently created
		 * fragment decides the mode of all of them.
		 */
		public static String identifyer;	//1卖家,2买家
		public LinearLayout emptyLL;
		
		public static YiFaHuoFrag newInstance(int position,String identify) {
			YiFaHuoFrag f = new YiFaHuoFrag();
			Bundle b = new Bundle();
			b.putInt(ARG_POSITION, position);
			// This is stored in the static field rather than the arguments Bundle, so it is not
			// restored along with the position.
			identifyer = identify;
			f.setArguments(b);
			return f;
		}
		
		
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// This runs after onCreateView, so the adapter is set only when identifyer is "1" or
			// "2".
			tradeAdapter.clear();
			PageNum = 1;
			if("1".equals(identifyer)){
				findOrdersBySellerIdAndStatus(1, false);
			}else if("2".equals(identifyer)){
				// The buyer list keeps earlier pages, so it is emptied before page 1 is loaded
				// again.
				listOrder.clear();
				findMergeOrdersByBuyerIdAndStatus(1, false);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {
			// The pager drops the view of a far tab; the view built on return gets a new adapter,
			// which onActivityCreated fills again.
			tradeAdapter = null;
		    View rootView = inflater.inflate(R.layout.fragment_order4, container,false);
		    
		    pullOrder4 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order4);
		    pullOrder4.setOnRefreshListener(this);
		    frag_order4 = pullOrder4.getRefreshableView();
		    
		    emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);

		    if("1".equals(identifyer)){
			    if(tradeAdapter==null){
					tradeAdapter = new TradeAdapter(getActivity(), null,"1");
					frag_order4.setAdapter(tradeAdapter);
					frag_order4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ListView lv=(ListView) parent;
							Order order=(Order) lv.getItemAtPosition(position);
							Intent intent=new Intent();
							intent.setClass(getActivity(), OrderInformationActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("orderId", order.getOrderId());
							bundle.putString("identifyer", identifyer);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}else{
					tradeAdapter.notifyDataSetChanged();
				}
		    }else if("2".equals(identifyer)){
		    	if(tradeAdapter==null){
					tradeAdapter = new TradeAdapter(getActivity(), null,"2");
					frag_order4.setAdapter(tradeAdapter);
					frag_order4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ListView lv=(ListView) parent;
							Order order=(Order) lv.getItemAtPosition(position);
							Intent intent=new Intent();
							intent.setClass(getActivity(), OrderInformationActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("orderId", order.getOrderId());
							bundle.putString("identifyer", identifyer);
							// mergeNo is passed only when the order has one.
							if(order.getMergeNo()!=null){
								bundle.putString("mergeNo", order.getMergeNo()
										.toString());
							}
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}else{
					tradeAdapter.notifyDataSetChanged();
				}
		    }
		    return rootView;
		}

		
		private void findOrdersBySellerIdAndStatus(final int pageNum,
				final  boolean pullDown){
			RequestParams params=new RequestParams();
			// With no logged-in user, no request is sent and the list stays as it is.
			if(DemoApplication.sUser!=null){
				params.put("sellerId", DemoApplication.sUser.getId());
				params.put("pageSize", 10);
				params.put("pageNum", pageNum);
				params.put("statusArr", "2");
				DialogTools.showWaittingDialog(getActivity());
				RestClient.post("order/findOrdersBySellerIdAndStatus.app", params, 
						new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {

					@Override
					public void onStart() {
						super.onStart();
						// Shows the refresh header while the request is running.
						pullOrder4.setRefreshing();
					}
					
					@Override
					public void onSuccess(JsonRet<List<Order>> data) {
						DialogTools.closeWaittingDialog();
						// Page 1 replaces what is shown, and later pages are appended.
						if (pageNum == 1) {
							tradeAdapter.clear();
							allList.clear();
						}
						if (data.getData() != null) {
							if (data.getData().size() > 0) {
								// allList holds every row loaded since page 1 and decides whether
								// the empty view is shown.
								allList.addAll(data.getData());
							}
						}
						/**
						 * 控制空界面的显示隐藏
						 */
						if (allList != null&& allList.size() != 0) {
							frag_order4.setVisibility(View.VISIBLE);
							emptyLL.setVisibility(View.GONE);
						} else {
							emptyLL.setVisibility(View.VISIBLE);
						}
						// An empty page sets isAdd to false, so the next pull-up shows the
						// no-more-data toast instead of asking for another page.
						if(data.getData()!=null&&data.getData().size()!=0){
							frag_order4.setVisibility(View.VISIBLE);
							// Every current caller passes false, so rows are always appended with
							// addAll.
							if (pullDown) {
								tradeAdapter.setList(data.getData());
							} else {
								tradeAdapter.addAll(data.getData());
								isAdd = true;
							}
							pullOrder4.onRefreshComplete();
						}else{
							pullOrder4.onRefreshComplete();
							isAdd=false;
						}
					}
				
					@Override
					public void onFailure(JsonRet<List<Order>> data) {
						DialogTools.closeWaittingDialog();
						Toaster.showShort(getActivity(), data.getMsg());
						pullOrder4.onRefreshComplete();
					}
					
					@Override
					public TypeToken<JsonRet<List<Order>>> getTypeToken() {
						return new TypeToken<JsonRet<List<Order>>>(){};
					}

				});
			}
		}
		
		
		private void findMergeOrdersByBuyerIdAndStatus(final int pageNum,
				final boolean pullDown) {
			RequestParams params=new RequestParams();
			if(DemoApplication.sUser!=null){
				params.put("buyerid", DemoApplication.sUser.getId());
				params.put("pageSize", 10);
				params.put("pageNum", pageNum);
				params.put("statusArr", "2,8");
				DialogTools.showWaittingDialog(getActivity());
				RestClient.post("order/findMergeOrdersByBuyerIdAndStatus.app", params, 
						new MyBaseJsonHttpResponseHandler<JsonRet<List<MergeOrders>>>(){
	
					@Override
					public void onSuccess(JsonRet<List<MergeOrders>> data) {
						DialogTools.closeWaittingDialog();
						if (pageNum == 1) {
							// listOrder holds every page loaded so far, and page 1 starts it over.
							listOrder.clear();
							tradeAdapter.clear();
							buyAllList.clear();
						}
						if (data.getData() != null) {
							if (data.getData().size() > 0) {
								buyAllList.addAll(data.getData());
							}
						}
						/**
						 * 控制空界面的显示隐藏
						 */
						if (buyAllList != null&& buyAllList.size() != 0) {
							frag_order4.setVisibility(View.VISIBLE);
							emptyLL.setVisibility(View.GONE);
						} else {
							emptyLL.setVisibility(View.VISIBLE);
						}
						if (data.getData() == null || data.getData().size() == 0) {
							pullOrder4.onRefreshComplete();
							isAdd=false;
						} else {
							// Each merged order is shown as its first order. Status, amount paid
							// and sfWayId are copied onto that order from the merged order.
							listMergeOrders = data.getData();
							for (MergeOrders mergeOrders:listMergeOrders) {
								Order order=mergeOrders.getAppShoppingOrderCustoms().get(0);
								order.setStatus(mergeOrders.getStatus());
								order.setAmountPay(mergeOrders.getAmountPay());
								order.setSfWayId(mergeOrders.getSfWayId());
								// The order is marked as having more than one seller when the
								// merge holds more than one order.
								if(mergeOrders.getAppShoppingOrderCustoms().size()>1){
									order.setMultipleSeller(true);
								}
								listOrder.add(order);
							}
							frag_order4.setVisibility(View.VISIBLE);
							// The adapter is cleared and then filled with the whole of listOrder,
							// so after page 3 it holds pages 1 to 3.
							tradeAdapter.clear();
							if (pullDown) {
								tradeAdapter.setList(listOrder);
							} else {
								tradeAdapter.addAll(listOrder);
								isAdd = true;
							}
							pullOrder4.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(JsonRet<List<MergeOrders>> data) {
						DialogTools.closeWaittingDialog();
						Toaster.showShort(getActivity(), data.getMsg());
						pullOrder4.onRefreshComplete();
					}
					
					@Override
					public TypeToken<JsonRet<List<MergeOrders>>> getTypeToken() {
						return new TypeToken<JsonRet<List<MergeOrders>>>() {
						};
					}

				});
			}
		}
		
		

		@Override
		public void onResume() {
			super.onResume();
			// Pairs with onPageEnd in onPause, so each visit is counted as one page view.
			MobclickAgent.onPageStart(getClass().getSimpleName());
		}



		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down always starts over at page 1 and resets PageNum, so the next pull-up
			// asks for page 2.
			tradeAdapter.clear();
			if("1".equals(identifyer)){
				PageNum = 1;
				findOrdersBySellerIdAndStatus(1, false);
			}else if("2".equals(identifyer)){
				PageNum = 1;
				listOrder.clear();
				findMergeOrdersByBuyerIdAndStatus(1, false);
			}
		}



		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// isAdd is true only when the last response had rows. PageNum is raised before the
			// request, and a failed request does not lower it again.
			if(isAdd){
				PageNum++;
				if("1".equals(identifyer)){
					findOrdersBySellerIdAndStatus(PageNum, false);
				}else if("2".equals(identifyer)){
					findMergeOrdersByBuyerIdAndStatus(PageNum, false);
				}
			}else if(!isAdd){
				pullOrder4.onRefreshComplete();
				Toaster.showShort(getActivity(), "没有更多数据！");
			}
		}
	}
