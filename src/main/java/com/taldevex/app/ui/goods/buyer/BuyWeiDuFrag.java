/*
 * Shows a pull-to-refresh list of the signed-in user's pushed goods, loaded ten at a time from
 * buyer/getPushList.app. onActivityCreated and pull-down both load page 1, and pull-up asks for
 * the next page; all three go through getPushList. Its response handler appends the page to
 * WdAdapter, switches the empty view or shows a toast, and ends the refresh indicator. The isSsAdd
 * flag and the ssPageNum counter are shared between the response handler and the pull-up handler,
 * so pull-up pages only once a non-pull-up load has returned items.
 */
package com.taldevex.app.ui.goods.buyer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.BuyerGetPull;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

public class BuyWeiDuFrag extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>  {
	private ListView buyer_good3;
	private PullToRefreshListView pullBuyerGoods;
	private static final String ARG_POSITION = "position";
	private int position;
	WdAdapter mWdAdapter;
	/**
	 * Becomes true when a non-pull-up load returns at least one item, and no code here sets it
	 * back to false. While it is false, pull-up sends no request.
	 */
	private boolean isSsAdd;
	/**
	 * Page last asked for by pull-up; because it starts at 1, the first pull-up requests page 2.
	 */
	private int ssPageNum = 1;
	private LinearLayout emptySsGoodLl;
	ArrayList<BuyerGetPull> newGoodsList = new ArrayList<BuyerGetPull>();

	public static BuyWeiDuFrag newInstance(int position) {
		BuyWeiDuFrag f = new BuyWeiDuFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.buyer_good3,
				null);
		pullBuyerGoods = (PullToRefreshListView) rootView.findViewById(R.id.buyer_good3);
		pullBuyerGoods.setOnRefreshListener(this);
		buyer_good3 = pullBuyerGoods.getRefreshableView();

		mWdAdapter = new WdAdapter(getActivity(), null);
		buyer_good3.setAdapter(mWdAdapter);
		emptySsGoodLl = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		User user = DemoApplication.sUser;
		if (user != null) {
			newGoodsList.clear();
			mWdAdapter.clear();
			getPushList(user.getId(), 1, false);
		}
	}

	public List<String> getDate() {
		List<String> dataList = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			dataList.add("\u5546\u54c1\u7684\u7c7b\u5bb9\u4ecb\u7ecd" + i);
		}
		return dataList;
	}

	/**
	 * page is 1-based. The response is appended to the adapter; a pullUp page only
	 * leaves isSsAdd as it is.
	 */
	private void getPushList(String userid, final int page, final boolean pullUp) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("pageSize", 10);
		params.put("pageNum", page);
		params.put("userType", "2");
		RestClient.get("buyer/getPushList.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerGetPull>>>() {
					
					@Override
					public void onStart() {
						super.onStart();
						// Shows the refresh indicator even for loads not started by a gesture,
						// such as the one from onActivityCreated; onSuccess and onFailure each end
						// it.
						pullBuyerGoods.setRefreshing();
					}
			
					public void onSuccess(JsonRet<List<BuyerGetPull>> data) {
						ULog.e("\u8be6\u7ec6\u4fe1\u606f ******" + String.valueOf(data.getData()));
						// The cast needs getData to return an ArrayList or null; a null page falls
						// through to the empty branch below.
						ArrayList<BuyerGetPull> goodsList = (ArrayList<BuyerGetPull>) data
								.getData();
						// The empty view and the toast are decided on the page that came back.
						if (goodsList != null && goodsList.size() > 0) {
							// 刷新用的
							if (page == 1) {
								newGoodsList.clear();
							}
							newGoodsList.addAll(goodsList);
						}
						if (goodsList != null && goodsList.size() >= 1) {
							emptySsGoodLl.setVisibility(View.GONE);

							// Both branches append the page, but only the non-pull-up branch sets
							// isSsAdd, so pull-up paging opens only after page 1 has returned
							// items.
							if (pullUp) {
								mWdAdapter.addAll(data.getData());
							} else {
								mWdAdapter.addAll(data.getData());
								isSsAdd = true;
							}
							mWdAdapter.notifyDataSetChanged();
						} else {
							if (page == 1) {
								emptySsGoodLl.setVisibility(View.VISIBLE);
							} else {
								Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86");
							}
						}

						pullBuyerGoods.onRefreshComplete();
					};

					@Override
					public void onFailure(JsonRet<List<BuyerGetPull>> data) {
						pullBuyerGoods.onRefreshComplete();
						Toaster.showShort(getActivity(), "\u83b7\u53d6\u672a\u8bfb\u672a\u8d2d\u5546\u54c1\u5931\u8d25");
					};

					/**
					 * 重写获取集合类型
					 */
					public TypeToken<JsonRet<List<BuyerGetPull>>> getTypeToken() {
						return new TypeToken<JsonRet<List<BuyerGetPull>>>() {
						};
					}

				});
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		User user = DemoApplication.sUser;
		if (user != null) {
			// Reloads page 1 from scratch, so the next pull-up asks for page 2.
			ssPageNum = 1;
			// The adapter must be emptied first because onSuccess only appends to it; without this
			// the reloaded page 1 would follow the old rows.
			mWdAdapter.clear();
			getPushList(user.getId(), 1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isSsAdd) {
			ssPageNum++;
			// Example: after page 1 has loaded, ssPageNum goes from 1 to 2 and page 2 is
			// requested; the next pull-up asks for page 3.
			getPushList(DemoApplication.sUser.getId(), ssPageNum, true);
		} else if (!isSsAdd) {
			// No request is sent on this path, so the indicator raised by the gesture has to be
			// ended here or it would keep spinning.
			pullBuyerGoods.onRefreshComplete();
			Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86~");
		}
	}

	
}
