package com.taldevex.app.ui.worktable.messageBoard.buyer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ShowMessageBoardOperation;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged message board list. Pull-down reloads page 1; pull-up asks for the next page of 10 only
 * while the last request returned rows.
 */
public class BuyerMessageBoard extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>

{
	private PullToRefreshListView pullMessageBoard;
	private ListView listViewMessageBoard;
	private BuyerMessageBoardAdapter buyerMessageBoardAdapter;
	private int PageNum;
	private boolean isAdd;
	List<ShowMessageBoardOperation.MessageBoards> listMessageBoards = new ArrayList<ShowMessageBoardOperation.MessageBoards>();
	private String sellerId;
	/**
	 * Boxed Boolean compared with == true; it is only non-null after initData reads the intent, so
	 * initData must run before any request.
	 */
	private Boolean onlyOneShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyermessageboard);
		// Runs before initData, so the title is fixed and does not depend on intent extras.
		setTooBar();
		initView();
		initData();

	}

	private void initView() {
		pullMessageBoard = (PullToRefreshListView) findViewById(R.id.listview_messages);
		pullMessageBoard.setOnRefreshListener(this);
		listViewMessageBoard = pullMessageBoard.getRefreshableView();
		buyerMessageBoardAdapter = new BuyerMessageBoardAdapter(null,BuyerMessageBoard.this);
		listViewMessageBoard.setAdapter(buyerMessageBoardAdapter);

	}

	private void initData() {
		if (getIntent() != null) {
			sellerId = getIntent().getStringExtra("sellerId");
			onlyOneShop = getIntent().getBooleanExtra("onlyOneShop", false);	
		}
		PageNum = 1;
		buyerMessageBoardAdapter.clear();	
		// Every reload passes pullDown false, so results go through addAll; page 1 still starts
		// empty because onSuccess clears the adapter when pageNum is 1.
		findShowMessageBoardOperation(1, false);
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		mTitleBar.setText("公告板");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP); // 显示返回箭头

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 接口findShowMessageBoardOperation
	private void findShowMessageBoardOperation(final int pageNum,
			final boolean pullDown) {
		final String usertype;
		// User type "1" always queries as seller; type "2" queries as seller only when showing a
		// single shop. Any other type sends an empty usertype.
		if (DemoApplication.sUser.getUsertype().equals("1")) {
			usertype = "seller";
		} else if (DemoApplication.sUser.getUsertype().equals("2")) {
			if (onlyOneShop == true) {
				usertype = "seller";
			} else {
				usertype = "buyer";
			}
		} else {
			usertype = "";
		}
		RequestParams params = new RequestParams();
		// For a single shop the list is the seller's own board, so the seller id from the intent
		// replaces the logged-in user's id.
		if(onlyOneShop==true){
			params.put("userid", sellerId);
		}else{
			params.put("userid", DemoApplication.sUser.getId());
		}
		params.put("usertype", usertype);
		params.put("pageSize", 10);
		params.put("pageNum", pageNum);
		DialogTools.showWaittingDialog(this);
		RestClient.post("seller/showMessageBoardOperation.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<ShowMessageBoardOperation>>() {
					@Override
					public void onStart() {
						super.onStart();
						pullMessageBoard.setRefreshing();
					}

					@Override
					public void onSuccess(JsonRet<ShowMessageBoardOperation> data) {
						DialogTools.closeWaittingDialog();
						// Clearing here on page 1 as well as before the call keeps a reload from
						// appending to rows that arrived in between.
						if (pageNum == 1) {
							buyerMessageBoardAdapter.clear();
						}
						// When data is null the field keeps the previous response's list, so the
						// size check below can pass on stale rows and then fail on data.getData().
						if (data.getData() != null) {
							listMessageBoards = data.getData()
									.getMessageBoards();
						}
						if (listMessageBoards != null
								&& listMessageBoards.size() > 0) {
							if (pullDown) {
								buyerMessageBoardAdapter.setList(data.getData()
										.getMessageBoards());
							} else {
								buyerMessageBoardAdapter.addAll(data.getData()
										.getMessageBoards());
								// isAdd is set true only for a non-empty page, so the first empty
								// page stops further pull-up loads until the next pull-down.
								isAdd = true;
							}
						} else {
							isAdd = false;
						}
						buyerMessageBoardAdapter.notifyDataSetChanged();
						pullMessageBoard.onRefreshComplete();
					}

					@Override
					public void onFailure(JsonRet<ShowMessageBoardOperation> data) {
						DialogTools.closeWaittingDialog();
						pullMessageBoard.onRefreshComplete();
					}

					@Override
					public TypeToken<JsonRet<ShowMessageBoardOperation>> getTypeToken() {
						return new TypeToken<JsonRet<ShowMessageBoardOperation>>() {
						};
					}
				});
	}

	// 刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageNum = 1;
		buyerMessageBoardAdapter.clear();
		findShowMessageBoardOperation(1, false);
	}

	// 加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after pages 1 and 2 each returned rows, PageNum is 2 and this requests page 3;
		// an empty page 3 leaves PageNum at 3 and shows the no-more-data toast.
		if (isAdd) {
			PageNum++;
			findShowMessageBoardOperation(PageNum, false);
		} else if (!isAdd) {
			pullMessageBoard.onRefreshComplete();
			Toaster.showShort(this, "没有更多数据！");
		}
	}

}
