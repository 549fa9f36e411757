/*
 * Shows one market as two lists: its floors on the left and the shops on the selected floor in a
 * pull-to-refresh list on the right. onCreate wires the views, reads the market id and title from
 * the intent, and requests the floors. When the floors arrive, the first floor's shops are
 * requested and a delayed task highlights the first floor row. Tapping a floor moves the highlight
 * and reloads page 1. Pulling down reloads page 1, and pulling up fetches the next page of 10.
 * pageNum, floorId and isAdd are shared by the request callbacks and the pull handlers.
 */
package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.BuyerFindFloorsByMarketId;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.goods.BuyerShopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class MarketsMap extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private ListView listview_left;
	private RelativeLayout hc_buyer_marketsmap_guide;
	private PullToRefreshListView pullSellerShops;
	private ListView  listview_right;
	/**
	 * Current shop page for the selected floor; each request asks for 10 shops per page.
	 */
	private int pageNum=1;
	private String marketsid="",titlebar="";
	/**
	 * Becomes true once a page has been appended; only then does pulling up request further pages.
	 */
	private boolean isAdd=false;
	private MarketsMapAdapterLeft  marketsMapAdapterLeft;
	private MarketsMapAdapterRight  marketsMapAdapterRight;
	/**
	 * Floor whose shops the right list shows; the pull handlers reuse it.
	 */
	private String floorId;
	private Handler mHandler=new Handler();
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because the floor request's callback uses
		// listview_left and the right adapter; setTooBar runs last because it reads titlebar,
		// which initData sets.
		setContentView(R.layout.activity_marketsmap);
		initView();
		initData();
		setTooBar();
	}
	private void initData() {
		// A missing extra makes getStringExtra return null, which replaces the empty-string
		// defaults.
		if (getIntent()!=null) {
			marketsid=getIntent().getStringExtra("marketsid");
			titlebar=getIntent().getStringExtra("titlebar");
		}
		findFloorsByMarketId();
		
	}
	/**
	 * Views of the currently highlighted floor row, kept so the next selection can restore that
	 * row's colours.
	 */
	private TextView floor;
	private ImageView left_flag;
	private View marketsMapAdapterLeft_layoutRoot;
	private void initView() {
		hc_buyer_marketsmap_guide=(RelativeLayout)findViewById(R.id.hc_buyer_marketsmap_guide);
		hc_buyer_marketsmap_guide.requestFocus();
		hc_buyer_marketsmap_guide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		// The guide overlay is shown only while the stored flag is false, which is its default.
		// The flag is then committed as true, so later launches hide the guide, and tapping the
		// overlay hides it at once.
		Boolean isShowMarketsMapGuide=DemoApplication.sp.getBoolean("isShowMarketsMapGuide", false);
		if (!isShowMarketsMapGuide) {
			hc_buyer_marketsmap_guide.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor= DemoApplication.sp.edit();
			editor.putBoolean("isShowMarketsMapGuide", true);
			editor.commit();
		}else{
			hc_buyer_marketsmap_guide.setVisibility(View.GONE);
		}
		
		listview_left=(ListView)findViewById(R.id.listview_left);
		// The right list is a PullToRefreshListView; its inner ListView from getRefreshableView
		// carries the adapter and the click listener.
		pullSellerShops=(PullToRefreshListView)findViewById(R.id.listview_right);
		pullSellerShops.setOnRefreshListener(this);
		listview_right = pullSellerShops.getRefreshableView();
		// The adapter starts without data; findShopsByFloorId fills it.
		marketsMapAdapterRight=new MarketsMapAdapterRight(null, this);
		listview_right.setAdapter(marketsMapAdapterRight);
		listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reloads page 1 for the tapped floor. The previous row is greyed, its flag hidden
				// and its background reset, and then the tapped row is highlighted. The null
				// checks cover a tap made before any row was highlighted.
				BuyerFindFloorsByMarketId buyerFindFloorsByMarketId=(BuyerFindFloorsByMarketId)parent.getItemAtPosition(position);
				pageNum=1;
				floorId=buyerFindFloorsByMarketId.getFloorId();
				findShopsByFloorId(floorId, pageNum, false);
				if (MarketsMap.this.floor != null) {
					MarketsMap.this.floor.setTextColor(MarketsMap.this
							.getResources().getColor(R.color.greytext3));
				}
				if (MarketsMap.this.left_flag != null) {
					MarketsMap.this.left_flag.setVisibility(View.GONE);
				}
				if (MarketsMap.this.marketsMapAdapterLeft_layoutRoot != null) {
					MarketsMap.this.marketsMapAdapterLeft_layoutRoot
							.setBackgroundColor(MarketsMap.this.getResources()
									.getColor(R.color.sec_background));
				}
				MarketsMap.this.marketsMapAdapterLeft_layoutRoot = view;
				MarketsMap.this.floor = (TextView) view
						.findViewById(R.id.floor);
				MarketsMap.this.left_flag = (ImageView) view
						.findViewById(R.id.left_flag);
				MarketsMap.this.floor.setTextColor(MarketsMap.this
						.getResources().getColor(R.color.greentext));
				MarketsMap.this.left_flag.setVisibility(View.VISIBLE);
				MarketsMap.this.marketsMapAdapterLeft_layoutRoot
						.setBackgroundColor(MarketsMap.this.getResources()
								.getColor(R.color.white));
				
			}
		});
		listview_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only shops whose getIsReg is 1 open BuyerShopActivity, with the user id passed
				// as "buyerId"; taps on other rows do nothing.
				User user=(User)parent.getItemAtPosition(position);
				if (1 == user.getIsReg()) {
					Intent intent = new Intent(MarketsMap.this,BuyerShopActivity.class).putExtra("buyerId",user.getId());
					startActivity(intent);
				}
			}
		});
		
	}
	private void findFloorsByMarketId() {
		RequestParams params = new RequestParams();
		params.put("marketId", marketsid);//市场id
		RestClient.post("seller/shop/findFloorsByMarketId.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerFindFloorsByMarketId>>>() {

			@Override
			public TypeToken<JsonRet<List<BuyerFindFloorsByMarketId>>> getTypeToken() {
				return new TypeToken<JsonRet<List<BuyerFindFloorsByMarketId>>>(){};
			}

			@Override
			public void onSuccess(JsonRet<List<BuyerFindFloorsByMarketId>> data) {
				// The left adapter is rebuilt on each response. When at least one floor came back,
				// the first floor is selected and its page 1 is requested.
				marketsMapAdapterLeft=new MarketsMapAdapterLeft(data.getData(), MarketsMap.this);
				listview_left.setAdapter(marketsMapAdapterLeft);
				if (data.getData()!=null && data.getData().size()>0) {
					pageNum=1;
					floorId=data.getData().get(0).getFloorId();
					findShopsByFloorId(floorId, pageNum, false);
					// The highlight is delayed by 300 ms because the left rows may not be laid out
					// yet.
					mHandler.postDelayed(mRunnable, 300);
				}
				
			}

			@Override
			public void onFailure(JsonRet<List<BuyerFindFloorsByMarketId>> data) {
				Toaster.showShort(MarketsMap.this,data.getMsg());
				// Cancels any pending highlight task.
				mHandler.removeCallbacks(mRunnable);
			}
			
		});
	}
	// Highlights the first floor once the left list has laid out its rows
	private Runnable mRunnable=new Runnable() {

		@Override
		public void run() {
			// getChildAt(0) is null until the list has laid out a row, so the task reposts itself
			// every 300 ms until a row exists.
			marketsMapAdapterLeft_layoutRoot=listview_left.getChildAt(0);
			if (marketsMapAdapterLeft_layoutRoot!=null) {
				MarketsMap.this.floor = (TextView) marketsMapAdapterLeft_layoutRoot.findViewById(R.id.floor);
				MarketsMap.this.left_flag = (ImageView) marketsMapAdapterLeft_layoutRoot.findViewById(R.id.left_flag);
				floor.setTextColor(getResources().getColor(R.color.greentext));
				left_flag.setVisibility(View.VISIBLE);
				marketsMapAdapterLeft_layoutRoot.setBackgroundColor(getResources().getColor(R.color.white));
			}else{
				mHandler.postDelayed(mRunnable, 300);
			}
		}
	};
	private void findShopsByFloorId(String floorId,final int pageNum,final boolean isPullDown) {
		RequestParams params = new RequestParams();
		params.put("floorId", floorId);
		// buyerId is taken from the logged-in user in DemoApplication.sUser.
		params.put("buyerId", DemoApplication.sUser.getId());
		params.put("pageSize",10);
		params.put("pageNum", pageNum);

		RestClient.post("seller/shop/findShopsByFloorId.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<User>>>() {

			@Override
			public TypeToken<JsonRet<List<User>>> getTypeToken() {
				return new TypeToken<JsonRet<List<User>>>(){};
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the refresh indicator while the request runs; both callbacks hide it with
				// onRefreshComplete.
				pullSellerShops.setRefreshing();
			}
			
			@Override
			public void onSuccess(JsonRet<List<User>> data) {
				ArrayList<User> users=(ArrayList<User>)data.getData();
				// An empty page leaves the list as it is. A non-empty page 1 clears the list
				// first, so a floor tap replaces the old shops instead of adding to them.
				if (users==null || users.size()<=0) {
					
				}else if(pageNum == 1){
					marketsMapAdapterRight.clear();
				}
				
				if (users != null && users.size() >= 1) {
					// A pull-down reload sets the list; pull-up paging and first loads append.
					if (isPullDown) {
						marketsMapAdapterRight.setList(data.getData());
					} else {
						marketsMapAdapterRight.addAll(data.getData());
						isAdd = true;
					}
					marketsMapAdapterRight.notifyDataSetChanged();
				} else {
					// An empty page after the first shows a toast saying there is nothing more.
					if (pageNum!=1) {
						Toaster.showShort(MarketsMap.this,"没有更多了");
					}
				}
				
				pullSellerShops.onRefreshComplete();
				
			}

			@Override
			public void onFailure(JsonRet<List<User>> data) {
				Toaster.showShort(MarketsMap.this,data.getMsg());
				pullSellerShops.onRefreshComplete();
			}
			
		});
	}
	private void setTooBar() {
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	TextView mTitleBar=(TextView)findViewById(R.id.titleBar);
    	mTitleBar.setText(titlebar);
        setSupportActionBar(toolbar);
        // Only the up arrow is displayed; tapping it closes the activity.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MarketsMap.this.finish();
			}
		});
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Runs only when a user is logged in. The list is cleared and page 1 is requested with
    	// isPullDown true, so the response replaces the list.
    	User user=DemoApplication.sUser;
		if (user != null) {
			marketsMapAdapterRight.clear();
			pageNum = 1;
			findShopsByFloorId(floorId, pageNum, true);
		}
    	
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// pageNum is increased before the request, e.g. after page 1 has loaded, pulling up asks
    	// for page 2. Before any page has been appended, the indicator is stopped and a "nothing
    	// more" toast is shown.
    	if (isAdd){
			pageNum++;
			findShopsByFloorId(floorId, pageNum, false);
		}else if (!isAdd) {
			pullSellerShops.onRefreshComplete();
			Toaster.showShort(this,"没有更多了~");
		}
    	
    }
}
