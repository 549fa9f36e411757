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
import com.taldevex.app.entity.BuyerFindHaveBuyed;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchased goods tab backed by buyer/findHaveBuyedList.app, keyed by buyerId, 10 items per page.
 * The fragment handles both pull directions of the refresh list.
 */
public class BuyYiGouFrag  extends Fragment implements
PullToRefreshBase.OnRefreshListener2<ListView>{
	private ListView buyer_good4;
	private PullToRefreshListView pullBuyerGoods;
	private static final String ARG_POSITION = "position";
	private int position;
	YgAdapter mYgAdapter;
	/**
	 * Set to true after the first successful load that is not a pull-down and has data. Until
	 * then, a pull-up only ends the refresh and shows a toast.
	 */
	private boolean isSsAdd;
	/**
	 * Page used by pull-up. It is incremented before each request, so the first pull-up fetches
	 * page 2.
	 */
	private int ssPageNum = 1;
	private LinearLayout emptySsGoodLl;
	ArrayList<BuyerFindHaveBuyed> newGoodsList = new ArrayList<BuyerFindHaveBuyed>();

	/**
	 * Stores position in the arguments bundle so onCreate can read it back when the framework
	 * recreates the fragment.
	 */
	public static BuyYiGouFrag newInstance(int position) {
		BuyYiGouFrag f = new BuyYiGouFrag();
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
		View rootView = inflater.inflate(R.layout.buyer_good4,
				null);
		pullBuyerGoods = (PullToRefreshListView) rootView.findViewById(R.id.buyer_good4);
		pullBuyerGoods.setOnRefreshListener(this);
		buyer_good4 = pullBuyerGoods.getRefreshableView();

		mYgAdapter = new YgAdapter(getActivity(), null);
		buyer_good4.setAdapter(mYgAdapter);
		emptySsGoodLl = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		User user = DemoApplication.sUser;
		// Without a signed-in user nothing is requested, and the empty view keeps its layout
		// default.
		if (user != null) {
			newGoodsList.clear();
			mYgAdapter.clear();
			findHaveBuyedList(user.getId(), 1, false);
		}
	}

	

	/**
	 * page is 1-based. The response is appended to the adapter; a pullUp page only
	 * leaves isSsAdd as it is.
	 */
	private void findHaveBuyedList(String buyerId, final int page, final boolean pullUp) {
		RequestParams params = new RequestParams();
		params.put("buyerId", buyerId);
		params.put("pageSize", 10);
		params.put("pageNum", page);
		RestClient.get("buyer/findHaveBuyedList.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerFindHaveBuyed>>>() {
					
					@Override
					public void onStart() {
						super.onStart();
						// The indicator shows for every request. Each success or failure path ends
						// it with onRefreshComplete.
						pullBuyerGoods.setRefreshing();
					}
			
					public void onSuccess(JsonRet<List<BuyerFindHaveBuyed>> data) {
						ULog.e("\u8be6\u7ec6\u4fe1\u606f ******" + String.valueOf(data.getData()));
						ULog.e("\u8be6\u7ec6\u4fe1\u606f ******" + String.valueOf(data.getData()));
						ArrayList<BuyerFindHaveBuyed> goodsList = (ArrayList<BuyerFindHaveBuyed>) data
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

							if (pullUp) {
								mYgAdapter.addAll(data.getData());
							} else {
								mYgAdapter.addAll(data.getData());
								isSsAdd = true;
							}
							mYgAdapter.notifyDataSetChanged();
						} else {
							// The empty view appears only when page 1 returns nothing. A later
							// empty page shows a toast instead.
							if (page == 1) {
								emptySsGoodLl.setVisibility(View.VISIBLE);
							} else {
								Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86");
							}
						}

						// This must run on every success path, or the refresh header stays
						// visible.
						pullBuyerGoods.onRefreshComplete();
					};

					@Override
					public void onFailure(JsonRet<List<BuyerFindHaveBuyed>> data) {
						pullBuyerGoods.onRefreshComplete();
						Toaster.showShort(getActivity(), "\u83b7\u53d6\u5df2\u8d2d\u5546\u54c1\u5931\u8d25");
					};

					/**
					 * 重写获取集合类型
					 */
					public TypeToken<JsonRet<List<BuyerFindHaveBuyed>>> getTypeToken() {
						return new TypeToken<JsonRet<List<BuyerFindHaveBuyed>>>() {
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
			// Clears both collections before reloading page 1, so the next pull-up asks for page 2.
			ssPageNum = 1;
			newGoodsList.clear();
			mYgAdapter.clear();
			findHaveBuyedList(user.getId(), 1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isSsAdd) {
			ssPageNum++;
			findHaveBuyedList(DemoApplication.sUser.getId(), ssPageNum, true);
		} else if (!isSsAdd) {
			pullBuyerGoods.onRefreshComplete();
			Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86~");
		}
	}

	
}
