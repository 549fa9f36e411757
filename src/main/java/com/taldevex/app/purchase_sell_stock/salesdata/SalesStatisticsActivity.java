/*
 * Shows a seller's sales statistics for a date range, as a grand total plus three tabbed, paged,
 * expandable lists grouped by clerk, by goods and by customer. onCreate builds one GetSaleStatics
 * model per tab, binds each to its adapter and list, then posts one totals request and one
 * first-page request per tab for a default range. The tab number 1, 2 or 3 is sent to the server
 * as the request type and also picks which model, adapter and pull-to-refresh view the reply
 * updates. A "salesData" EventBus event replaces the shared range and reloads everything. Tapping
 * an order row opens it by orderId.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesStatisticsActivity extends BaseActivity {

	/**
	 * checkout_bills is the only one of these views with a click listener. It opens
	 * CheckSalesStaticsActivity. The other three views are only written to.
	 */
	private TextView select_data,  totalAmount, debt ,checkout_bills;
	private ExpandableListView exListView_seller,exListView_goods,exListView_user;
	private PullToRefreshExpandableListView pTview_seller,pTview_goods,pTview_user;
	private SalesExAdapter salesExAdapter_seller,salesExAdapter_user,salesExAdapter_goods;
	private SimpleDateFormat formatter;
	private GetSalesStaticsTotal getSaleStaticsTotal;
	/**
	 * These are the per-tab list models. They are created before initView because the adapters are
	 * built around these exact instances, and later replies update them in place through resetDate
	 * or addPageDate.
	 */
	private GetSaleStatics getSaleStatics_seller,getSaleStatics_goods,getSaleStatics_user;

	private ArrayList<View> views;
	private TabLayout tabLayout;
	private ViewPager mViewPager;
	private MyPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * This is the current query range as yyyy-MM-dd strings. It is shared by the initial load, the
	 * event handler and all six pull listeners, so a pull always reuses the last chosen range.
	 */
	private String startData,endData;
	/**
	 * This is the page size sent with every list request. A load-more asks for the next pageNum of
	 * this many rows.
	 */
	private static final int pagerSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_statistics);
		getIntent().getExtras();
		// These must run before initView(), which hands these models to the adapters. Creating
		// them afterwards would leave the adapters holding null.
		getSaleStatics_seller = new GetSaleStatics();
		getSaleStatics_goods = new GetSaleStatics();
		getSaleStatics_user = new GetSaleStatics();
		initView();
		setTooBar();
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		//默认时间确定
		Calendar calendar = Calendar.getInstance();
		long startMillis = calendar.getTimeInMillis();
		// 3600*1000*24 is 86,400,000 ms, one day, which still fits in an int before it widens to
		// long. The default range is therefore today to the same clock time tomorrow, and
		// yyyy-MM-dd turns that into two consecutive dates.
		long endMillis = startMillis+3600*1000*24;
		Date date = new Date(startMillis);
		startData = formatter.format(date);
		date = new Date(endMillis);
		endData = formatter.format(date);
		select_data.setText(startData+" 至 "+endData);
		
		// Totals and all three tabs load at once, each starting at page 1 as a refresh. The
		// replies arrive asynchronously and independently.
		startGetDataTotal(startData,endData); 
		startGetData(1,startData,endData,1,true);
		startGetData(2,startData,endData,1,true);
		startGetData(3,startData,endData,1,true);
		// The register call is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}
	private void initView() {
		select_data = (TextView) findViewById(R.id.select_data);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		debt = (TextView) findViewById(R.id.debt);
		checkout_bills = (TextView) findViewById(R.id.checkout_bills);
		checkout_bills.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SalesStatisticsActivity.this,CheckSalesStaticsActivity.class));
			}
		});
		
		views = new ArrayList<>();
		// The same layout is inflated three times so each tab gets its own
		// PullToRefreshExpandableListView under the same id, sales_list. Each lookup below
		// searches its own inflated view, not the activity.
		View v_seller = getLayoutInflater().inflate(R.layout.item_sales_data_list,null);
		View v_goods = getLayoutInflater().inflate(R.layout.item_sales_data_list,null);
		View v_user = getLayoutInflater().inflate(R.layout.item_sales_data_list,null);
		
		pTview_seller = (PullToRefreshExpandableListView) v_seller.findViewById(R.id.sales_list);
		pTview_goods = (PullToRefreshExpandableListView) v_goods.findViewById(R.id.sales_list);
		pTview_user = (PullToRefreshExpandableListView) v_user.findViewById(R.id.sales_list);
		
		exListView_seller = pTview_seller.getRefreshableView();
		exListView_goods = pTview_goods.getRefreshableView();
		exListView_user = pTview_user.getRefreshableView();
		
		exListView_seller.setGroupIndicator(null);//取消内带的箭头
		exListView_goods.setGroupIndicator(null);//取消内带的箭头
		exListView_user.setGroupIndicator(null);//取消内带的箭头
		
		// The last argument, 1, 2 or 3, matches the tab number startGetData uses for the same
		// list.
		salesExAdapter_seller =  new SalesExAdapter(getSaleStatics_seller, this,1);
		exListView_seller.setAdapter(salesExAdapter_seller);
		salesExAdapter_goods =  new SalesExAdapter(getSaleStatics_goods, this,2);
		exListView_goods.setAdapter(salesExAdapter_goods );
		salesExAdapter_user =  new SalesExAdapter(getSaleStatics_user, this,3);
		exListView_user.setAdapter(salesExAdapter_user);

		// The order of the views added here sets the page order. It must match the title list
		// below and the tab numbers, with clerk first, goods second and customer third.
		views.add(v_seller);
		views.add(v_goods);
		views.add(v_user);
		
		initListener();
		
		tabLayout = (TabLayout) findViewById(R.id.id_tabs);
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.container);
		List<String> list = new ArrayList<String>();
		list.add("按店员");
		list.add("按商品");
		list.add("按客户");
		mSectionsPagerAdapter = new MyPagerAdapter(views, list);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		tabLayout.setupWithViewPager(mViewPager);
		// 为每个tab设置标题
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setText(mSectionsPagerAdapter.getPageTitle(i));
			}
		}
		
		mViewPager.setCurrentItem(0);
		// The limit is set to the page count (3), so the pager keeps every page alive and no list
		// loses its loaded data when the user swipes away.
		mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// Called when a MessageEvent is posted; reloads data for the chosen date range
	@Subscribe
	public void onEventMainThread(final MessageEvent<?> event) {
		ULog.e("event mesages sales" + event.getMessage());
		switch (event.getMessage()) {
		case "salesData":
			SelectDataActivity.ChosedData chosedData = (SelectDataActivity.ChosedData) event.getData();
			startData = chosedData.startData;
			endData = chosedData.endData;
			select_data.setText(startData+" 至 "+endData);
			startGetDataTotal(startData,endData); 
			startGetData(1,startData,endData,1,true);
			startGetData(2,startData,endData,1,true);
			startGetData(3,startData,endData,1,true);
			break;
		}
	}
	private void initListener() {
		exListView_seller.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SalesStatisticsActivity.this,OrderInfoUnderLineActivity.class);
				// This cast assumes every child the adapter returns is a GetSaleStatics.OrderItem.
				// Returning true marks the click as handled.
				intent.putExtra("orderId",((GetSaleStatics.OrderItem)salesExAdapter_seller.getChild(groupPosition, childPosition)).orderId);
				startActivity(intent);
				return true;
			}
		});
		exListView_goods.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SalesStatisticsActivity.this,OrderInfoUnderLineActivity.class);
				intent.putExtra("orderId",((GetSaleStatics.OrderItem)salesExAdapter_goods.getChild(groupPosition, childPosition)).orderId);
				startActivity(intent);
				return true;
			}
		});
		exListView_user.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SalesStatisticsActivity.this,OrderInfoUnderLineActivity.class);
				intent.putExtra("orderId",((GetSaleStatics.OrderItem)salesExAdapter_user.getChild(groupPosition, childPosition)).orderId);
				startActivity(intent);
				return true;
			}
		});
		
		// Pull-down reloads page 1 and replaces the list. Pull-up asks for whatever page number
		// the tab's model currently holds in pagerNum and appends the result. The model is what
		// decides which page comes next.
		pTview_seller.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						startGetData(1,startData,endData,1,true);
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						startGetData(1,startData,endData,getSaleStatics_seller.pagerNum,false);
					}
				});
		pTview_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				startGetData(2,startData,endData,1,true);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				startGetData(2,startData,endData,getSaleStatics_goods.pagerNum,false);
			}
		});
		pTview_user.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				startGetData(3,startData,endData,1,true);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				startGetData(3,startData,endData,getSaleStatics_user.pagerNum,false);
			}
		});
	}
	
	/**
	 * This fetches the turnover and debt totals for the range. The labels are set only when the
	 * reply carries data, and a failure is only logged, so old totals stay on screen.
	 */
	private void startGetDataTotal(String startData,String endData) {
		RequestParams params = new RequestParams();
		params.put("sellerId",DemoApplication.sUser.getId());
		params.put("startDate",startData);
		params.put("endDate",endData);

		RestClient.post("order/getSaleStaticsTotal.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<GetSalesStaticsTotal>>() {
					@Override
					public void onSuccess(JsonRet<GetSalesStaticsTotal> data) {
						ULog.i("getSaleStaticsTotal成功");
						getSaleStaticsTotal = data.getData();
						if (getSaleStaticsTotal!=null) {
							totalAmount.setText("总营业额 ¥："+getSaleStaticsTotal.totalAmount);
							debt.setText("其中欠款：-¥："+getSaleStaticsTotal.debt);
						}
					}
					@Override
					public void onFailure(JsonRet<GetSalesStaticsTotal> data) {
						ULog.i("getSaleStaticsTotal失败");
					} 
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public TypeToken<JsonRet<GetSalesStaticsTotal>> getTypeToken() {
						return new TypeToken<JsonRet<GetSalesStaticsTotal>>() {
						};
					}  
				});
	}
	
	
	/** 联网获取销售统计数据
	 * @param currentTab:标签页面
	 * @param startData:开始时间
	 * @param endData:结束时间
	 * @param currentPager:当前pager
	 * @param ispullDown:刷新还是更多
	 */
	private void startGetData(final int currentTab,String startData,String endData, final int currentPager,final boolean ispullDown) {
		RequestParams params = new RequestParams();
		params.put("sellerId",DemoApplication.sUser.getId());
		params.put("type",currentTab);
		params.put("startDate",startData);
		params.put("endDate",endData);
		params.put("pageSize", pagerSize);//pagerSize 为 默认10
		params.put("pageNum", currentPager);
		ULog.i(params.toString());
		// One endpoint serves all tabs. The "type" parameter tells the server which grouping to
		// return.
		RestClient.post("order/getSaleStatics.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<GetSaleStatics>>() {

					@Override
					public void onSuccess(JsonRet<GetSaleStatics> data) {
						ULog.i("GetSaleStatics成功");
						boolean hasData;
						// A reply counts as data only if it has a body, a list and at least one
						// group. A null or empty list is handled like "no rows".
						if (data.getData()!=null&&data.getData().getSaleStaticses()!=null&&data.getData().getSaleStaticses().size()>0 ) {
							hasData = true;
						} else {
							hasData =false;
						}
						// In every branch below, onRefreshComplete is called last. This stops the
						// spinner whether rows were added or not.
						switch (currentTab) {
						case 1:
							if (hasData) {//加入请求到的非空数据
								// If there is no data, a refresh empties the list and a load-more
								// leaves it as it is. A toast appears, and its text depends on
								// whether this was a refresh or a load-more.
								ULog.e("数据长度"+data.getData().getSaleStaticses().size()+"子条数"+data.getData().getSaleStaticses().get(0).orderList.size());
								if (ispullDown) {
									getSaleStatics_seller.resetDate(data.getData().getSaleStaticses());
								}else {
									getSaleStatics_seller.addPageDate(data.getData().getSaleStaticses());
								}
								salesExAdapter_seller.notifyDataSetChanged();
							}else {//无数据
								if (ispullDown) {
									// A refresh with no data clears the list with an empty list
									// rather than keeping stale rows from a previous range.
									getSaleStatics_seller.resetDate(new ArrayList<GetSaleStatics.SaleStatics>());
									salesExAdapter_seller.notifyDataSetChanged();
									Toaster.showShort(SalesStatisticsActivity.this, "当前没有数据");
								}else {
									Toaster.showShort(SalesStatisticsActivity.this, "没有更多数据！");
								}
							}
							pTview_seller.onRefreshComplete();
							break;
						case 2:
							if (hasData) {
								ULog.e("数据长度"+data.getData().getSaleStaticses().size());
								if (ispullDown) {
									getSaleStatics_goods.resetDate(data.getData().getSaleStaticses());
								}else {
									getSaleStatics_goods.addPageDate(data.getData().getSaleStaticses());
								}
								ULog.i("新增后数据长度"+getSaleStatics_seller.getSaleStaticses().size());
								salesExAdapter_goods.notifyDataSetChanged();
							}else {
								// Unlike tab 1, an empty refresh here clears the list without a
								// toast. Only an empty load-more shows "没有更多数据！".
								if (!ispullDown) {
									Toaster.showShort(SalesStatisticsActivity.this, "没有更多数据！");
								}else {
									getSaleStatics_goods.resetDate(new ArrayList<GetSaleStatics.SaleStatics>());
									salesExAdapter_goods.notifyDataSetChanged();
								}
							}
							pTview_goods.onRefreshComplete();
							break;
						case 3:
							if (hasData) {
								ULog.e("数据长度"+data.getData().getSaleStaticses().size()+"子条数"+data.getData().getSaleStaticses().get(0).orderList.size());
								if (ispullDown) {
									getSaleStatics_user.resetDate(data.getData().getSaleStaticses());
								}else {
									getSaleStatics_user.addPageDate(data.getData().getSaleStaticses());
								}
								salesExAdapter_user.notifyDataSetChanged();
							}else {
								// This is the same rule as for the goods tab: a toast appears only
								// for an empty load-more, while an empty refresh silently clears
								// the list.
								if (!ispullDown) {
									Toaster.showShort(SalesStatisticsActivity.this, "没有更多数据！");
								}else {
									getSaleStatics_user.resetDate(new ArrayList<GetSaleStatics.SaleStatics>());
									salesExAdapter_user.notifyDataSetChanged();
								}
							}
							pTview_user.onRefreshComplete();
							break;
							
						}
					}
					@Override
					public void onFailure(JsonRet<GetSaleStatics> data) {
						ULog.i("GetSaleStatics失败");
						
						// On a failed request no model is changed, so the list keeps what it
						// showed. Only the spinner of the tab that asked is stopped.
						switch (currentTab) {   //无论如何都取消刷新
						case 1:
							pTview_seller.onRefreshComplete();
							break;
						case 2:
							pTview_goods.onRefreshComplete();
							break;
						case 3:
							pTview_user.onRefreshComplete();
							break;
						}
					}
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public TypeToken<JsonRet<GetSaleStatics>> getTypeToken() {
						// This anonymous TypeToken subclass keeps the full generic type
						// JsonRet<GetSaleStatics>, so Gson can build the nested data object
						// instead of a raw map.
						return new TypeToken<JsonRet<GetSaleStatics>>() {
						};
					}
				});
	}

	/** 设置StationBar导航标题等
	 */
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("营业数据");
		// setSupportActionBar must come first, or getSupportActionBar() below would return null.
		setSupportActionBar(toolbar);
		// This shows the up arrow, which is handled as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menu_select_data) {
			ULog.i("开始选择日期");
			Intent selectData = new Intent(SalesStatisticsActivity.this,
					SelectDataActivity.class);
			selectData.putExtra("fromWhich", "sales");
			startActivity(selectData);
		}
		return super.onOptionsItemSelected(item);
	}
	/*
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared first so that a repeat call does not add the select_data items
		// twice. Returning true lets the menu be shown.
		menu.clear();
		getMenuInflater().inflate(R.menu.select_data, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps EventBus from holding on to, and delivering events to, an activity
		// that has been destroyed.
		EventBus.getDefault().unregister(this);
	}

}
