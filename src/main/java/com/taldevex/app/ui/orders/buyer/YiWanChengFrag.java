package com.taldevex.app.ui.orders.buyer;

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
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

public class YiWanChengFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Fragment标识(1:我卖出的；2：我买到的)
	 */
	public static String identifyer;
	TradeAdapter tradeAdapter;
	public ListView frag_order5;
	private PullToRefreshListView pullOrder5;
	public LinearLayout emptyLL;
	private int PageNum = 1;
	private List<Order> allList = new ArrayList<Order>();
	private boolean isAdd;
	private List<MergeOrders> buyAllList = new ArrayList<MergeOrders>();
	/**
	 * 传参数的Key值
	 */
	private static final String ARG_POSITION = "position";
	public static YiWanChengFrag newInstance(int position,String identify) {
		YiWanChengFrag f = new YiWanChengFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// This is stored in the static field, not in the arguments, so it does not come back from
		// the Bundle when the fragment is restored.
		identifyer = identify;
		f.setArguments(b);
		return f;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics page time covers only the time this
		// fragment is shown.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so tradeAdapter already exists here. An identifyer other
        // than "1" or "2" loads nothing.
        tradeAdapter.clear();
        PageNum = 1;
        if("1".equals(identifyer)){
        	findOrdersBySellerIdAndStatus(1,false);
        }else if("2".equals(identifyer)){
        	listOrder.clear();
        	findMergeOrdersByBuyerIdAndStatus(1,false);
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager drops the view of a far tab; the view built on return gets a new adapter,
		// which onActivityCreated fills again.
		tradeAdapter = null;

		View rootView = inflater.inflate(R.layout.fragment_order5, container,
				false);

		pullOrder5 = (PullToRefreshListView) rootView.findViewById(R.id.frag_order5);
		pullOrder5.setOnRefreshListener(this);
		frag_order5 = pullOrder5.getRefreshableView();
		emptyLL = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		if(identifyer.equals("1")){
            if(tradeAdapter ==null ){
            	tradeAdapter = new TradeAdapter(getActivity(), null,"1");
    			frag_order5.setAdapter(tradeAdapter);
				frag_order5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override  
	                public void onItemClick(AdapterView<?> parent, View view, int position,  
	                        long id) {
						ListView listView = (ListView) parent;
						Order order = (Order) listView.getItemAtPosition(position);  
						Intent intent = new Intent();
						intent.setClass(getActivity(),OrderInformationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderId", order.getOrderId());
						bundle.putString("identifyer", identifyer);
						intent.putExtras(bundle);
						startActivity(intent);
	                }  
	            });  
            }else{
    			tradeAdapter.notifyDataSetChanged();
            }
        }else if(identifyer.equals("2")){
            if(tradeAdapter ==null ){
            	tradeAdapter = new TradeAdapter(getActivity(), null,"2");
    			frag_order5.setAdapter(tradeAdapter);
				frag_order5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override  
	                public void onItemClick(AdapterView<?> parent, View view, int position,  
	                        long id) {
						ListView listView = (ListView) parent;
						Order order = (Order) listView.getItemAtPosition(position);  
						Intent intent = new Intent();
						intent.setClass(getActivity(),OrderInformationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderId", order.getOrderId());
						bundle.putString("identifyer", identifyer);
						// The merge number is passed only when the order has one, so the detail
						// screen can open the whole merged order.
						if(order.getMergeNo()!=null){
							bundle.putString("mergeNo", order.getMergeNo().toString());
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
	
	private void findOrdersBySellerIdAndStatus(final int pageNum,final boolean pullDown){
		RequestParams params = new RequestParams();
		if(DemoApplication.sUser != null){
			params.put("sellerId", DemoApplication.sUser.getId());
			// Pages hold 10 orders, and status 3 selects the orders this tab lists.
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
		    params.put("statusArr", "3");
		    DialogTools.showWaittingDialog(getActivity());
		    RestClient.post("order/findOrdersBySellerIdAndStatus.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<Order>>>() {
		
		        @Override
		        public void onStart() {
		            super.onStart();
		            // Shows the pull-to-refresh header while the request is running, including the
		            // first load.
		            pullOrder5.setRefreshing();
		        }
		        @Override
		        public void onSuccess(final JsonRet<List<Order>> data) {
		            DialogTools.closeWaittingDialog();
		            // Page 1 replaces the rows, and later pages add to them.
		            if(pageNum == 1){
		            	tradeAdapter.clear();
		            	allList.clear();
		            }
		            if(data.getData()!=null&&data.getData().size()>0){
		            	allList.addAll(data.getData());
		            }
		        	// The empty view is shown when nothing has been received since page 1.
		        	if(allList!=null && allList.size()!=0){
		        		frag_order5.setVisibility(View.VISIBLE);
		        		emptyLL.setVisibility(View.GONE);
		        	}else{
		        		emptyLL.setVisibility(View.VISIBLE);
		        	}
		            if(data.getData() !=null && data.getData().size() !=0){
		            	frag_order5.setVisibility(View.VISIBLE);
		            	if(pullDown){
		                	tradeAdapter.setList(data.getData());
		            	}else{
			                // The seller list appends each page to the adapter as it arrives,
			                // unlike the buyer list, which refills from listOrder.
			                tradeAdapter.addAll(data.getData());
		                    // A non-empty page allows the next pull-up to ask for another page. An
		                    // empty page sets this false, and pull-up then only shows the
		                    // no-more-data message.
		                    isAdd = true;
		            	}
		            	pullOrder5.onRefreshComplete();
		            }else{
		            	pullOrder5.onRefreshComplete();
		            	isAdd = false;
		            }
		        }
		
		        @Override
		        public void onFailure(JsonRet<List<Order>> data) {
		        	//错误提示
		            DialogTools.closeWaittingDialog();
		            Toaster.showShort(getActivity(), data.getMsg());
		            pullOrder5.onRefreshComplete();
		        }
		        @Override
		        public TypeToken<JsonRet<List<Order>>> getTypeToken() {
		            return new TypeToken<JsonRet<List<Order>>>() {
		            };
		        }
		    });
		}
	}
	
	private List<Order> listOrder = new ArrayList<Order>();
	
	private void findMergeOrdersByBuyerIdAndStatus(final int pageNum,final boolean pullDown){
		RequestParams params = new RequestParams();
		if(DemoApplication.sUser != null){
			params.put("buyerid", DemoApplication.sUser.getId());
			params.put("pageSize", 10);
			params.put("pageNum", pageNum);
		    // Same page size and status filter as the seller request, keyed by buyer id.
		    params.put("statusArr", "3");
		    DialogTools.showWaittingDialog(getActivity());
		    RestClient.post("order/findMergeOrdersByBuyerIdAndStatus.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<MergeOrders>>>() {
		
		        @Override
		        public void onStart() {
		            super.onStart();
		            pullOrder5.setRefreshing();
		        }
		
		        @Override
		        public void onSuccess(final JsonRet<List<MergeOrders>> data) {
		            DialogTools.closeWaittingDialog();
		            if(pageNum == 1){
		            	// Page 1 starts a fresh list, and listOrder must be emptied with the
		            	// adapter or earlier pages would be shown again.
		            	listOrder.clear();
		            	tradeAdapter.clear();
		            	buyAllList.clear();
		            }
		            if(data.getData()!=null&&data.getData().size()>0){
		            	buyAllList.addAll(data.getData());
		            }
		        	if(buyAllList!=null && buyAllList.size()!=0){
		        		frag_order5.setVisibility(View.VISIBLE);
		        		emptyLL.setVisibility(View.GONE);
		        	}else{
		        		emptyLL.setVisibility(View.VISIBLE);
		        	}
		            if(data.getData() !=null && data.getData().size() !=0){
		            	listMergeOrders = data.getData();
		            	for (MergeOrders mergeOrders : listMergeOrders) {
		            		// Each merged order is shown as its first Order only, so every
		            		// MergeOrders must carry at least one entry, or get(0) throws.
		            		Order order = mergeOrders.getAppShoppingOrderCustoms().get(0);
		            		// Status, amount paid and the waybill id come from the merged order,
		            		// overriding the values on the first Order.
		            		order.setStatus(mergeOrders.getStatus());
		            		order.setAmountPay(mergeOrders.getAmountPay());
		            		order.setSfWayId(mergeOrders.getSfWayId());
		            		// More than one entry marks the row as spanning several sellers.
		            		if(mergeOrders.getAppShoppingOrderCustoms().size()>1){
		            			order.setMultipleSeller(true);
		            		}
		            		listOrder.add(order);
						}
		            	// listOrder holds every page loaded since the last reset, so the adapter
		            	// is cleared and refilled with all of it. With 10 rows on page 1 and 4 on
		            	// page 2, the adapter ends with 14 rows, not 24.
		            	tradeAdapter.clear();
		            	frag_order5.setVisibility(View.VISIBLE);
		            	if(pullDown){
		                	tradeAdapter.setList(listOrder);
		            	}else{
			                tradeAdapter.addAll(listOrder);
		                    isAdd = true;
		            	}
		                pullOrder5.onRefreshComplete();
		            }else{
		            	pullOrder5.onRefreshComplete();
		            	isAdd = false;
		            }
		        }
		
		        @Override
		        public void onFailure(JsonRet<List<MergeOrders>> data) {
		        	//错误提示
		            DialogTools.closeWaittingDialog();
		            Toaster.showShort(getActivity(), data.getMsg());
		            pullOrder5.onRefreshComplete();
		        }
		        @Override
		        public TypeToken<JsonRet<List<MergeOrders>>> getTypeToken() {
		            return new TypeToken<JsonRet<List<MergeOrders>>>() {
		            };
		        }
		    });
		}
	}
	

    private List<MergeOrders> listMergeOrders = new ArrayList<MergeOrders>();
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Clears the menu so this tab adds no options-menu items.
		menu.clear();
	}
	

	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		tradeAdapter.clear();
        if("1".equals(identifyer)){
        	PageNum =1;
        	// pullDown is passed as false, so page 1 is added to the just-cleared adapter rather
        	// than set with setList.
        	findOrdersBySellerIdAndStatus(1,false);
        }else if("2".equals(identifyer)){
        	PageNum =1;
        	listOrder.clear();
        	findMergeOrdersByBuyerIdAndStatus(1,false);
        }
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging goes on only while the last response returned rows. A last page of exactly 10
		// still costs one more, empty request.
		if (isAdd) {
            // PageNum advances before the request and is not rolled back if it fails.
            PageNum++;
            if("1".equals(identifyer)){
            	findOrdersBySellerIdAndStatus(PageNum, false);
            }else if("2".equals(identifyer)){
            	findMergeOrdersByBuyerIdAndStatus(PageNum, false);
            }
        }else if(!isAdd){
        	//判断如果为false则，显示“没有更多数据”
        	pullOrder5.onRefreshComplete();
        	Toaster.showShort(getActivity(), "没有更多数据！");
        }
	}
	
}
