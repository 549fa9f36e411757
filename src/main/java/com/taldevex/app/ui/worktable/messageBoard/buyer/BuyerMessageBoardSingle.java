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
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Board for a single seller, opened from an avatar tap; always queries as usertype "seller" with
 * the seller id from the intent.
 */
public class BuyerMessageBoardSingle extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>

{
	private PullToRefreshListView pullMessageBoard;
	private ListView listViewMessageBoard;
	private BuyerMessageBoardSingleAdapter buyerMessageBoardSingleAdapter;
	private int PageNum;
	private boolean isAdd;
	List<ShowMessageBoardOperation.MessageBoards> listMessageBoards = new ArrayList<ShowMessageBoardOperation.MessageBoards>();
	private String sellerid,shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyermessageboardsingle);
		// initData runs before setTooBar here because the title uses shopname from the intent.
		initView();
		initData();
		setTooBar();

	}

	private void initView() {
		pullMessageBoard = (PullToRefreshListView) findViewById(R.id.listview_messages);
		pullMessageBoard.setOnRefreshListener(this);
		listViewMessageBoard = pullMessageBoard.getRefreshableView();
		buyerMessageBoardSingleAdapter = new BuyerMessageBoardSingleAdapter(null,BuyerMessageBoardSingle.this);
		listViewMessageBoard.setAdapter(buyerMessageBoardSingleAdapter);

	}

	private void initData() {
		if (getIntent() != null) {
			sellerid = getIntent().getStringExtra("sellerid");
			shopname = getIntent().getStringExtra("shopname");
		}
		PageNum = 1;
		buyerMessageBoardSingleAdapter.clear();	
		findShowMessageBoardOperation(1, false);
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		// A null or empty shop name falls back to a generic seller title.
		if(shopname!=null&&!shopname.equals("")){
			mTitleBar.setText(shopname+"的公告");
		}else{
			mTitleBar.setText("卖家的公告");
		}
		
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
		RequestParams params = new RequestParams();
		// A null sellerid from a missing extra is sent as is; the request is not skipped.
		params.put("userid", sellerid);
		params.put("usertype", "seller");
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
						// Page 1 replaces the list even though the caller already cleared it, so
						// results from an earlier call never mix in.
						if (pageNum == 1) {
							buyerMessageBoardSingleAdapter.clear();
						}
						// A null data payload leaves listMessageBoards holding the previous page,
						// so the check below can still pass.
						if (data.getData() != null) {
							listMessageBoards = data.getData()
									.getMessageBoards();
						}
						if (listMessageBoards != null
								&& listMessageBoards.size() > 0) {
							if (pullDown) {
								buyerMessageBoardSingleAdapter.setList(data
										.getData().getMessageBoards());
							} else {
								buyerMessageBoardSingleAdapter.addAll(data
										.getData().getMessageBoards());
								// isAdd only turns true on a page with rows; an empty page turns
								// off pull-up paging until pull-down resets PageNum.
								isAdd = true;
							}
						} else {
							isAdd = false;
						}
						buyerMessageBoardSingleAdapter.notifyDataSetChanged();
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
		// Pull-down clears at once, so the list stays empty until the request answers, or stays
		// empty if it fails.
		buyerMessageBoardSingleAdapter.clear();
		findShowMessageBoardOperation(1, false);
	}

	// 加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// PageNum is raised before the request and not rolled back on failure, so a failed page is
		// skipped on the next pull-up.
		if (isAdd) {
			PageNum++;
			findShowMessageBoardOperation(PageNum, false);
		} else if (!isAdd) {
			pullMessageBoard.onRefreshComplete();
			Toaster.showShort(this, "没有更多数据！");
		}
	}

}
