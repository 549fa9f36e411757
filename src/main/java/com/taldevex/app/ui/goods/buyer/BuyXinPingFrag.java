/*
 * Shows a pull-to-refresh list of the signed-in user's goods, requested ten per page from
 * goods/findGoodsInfoByUserid.app with status 1 and the app version. The initial display and
 * pull-down load page 1 through findGoodsInfoByUserid, and pull-up loads the page after ssPageNum.
 * The response handler appends each page to BuyerGoodsAdapter, switches between the list and the
 * empty view, and ends the refresh indicator. Paging beyond page 1 starts only after a non-pull-up
 * load has set isSsAdd.
 */
package com.taldevex.app.ui.goods.buyer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.taldevex.app.constant.AppConstants;
import com.taldevex.app.entity.BuyerGoodsInfoByUserid;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

public class BuyXinPingFrag  extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String ARG_POSITION = "position";

	private int position;

	/**
	 * False until a non-pull-up load returns items, and then left true; pull-up checks it before
	 * requesting any page.
	 */
	private boolean isSsAdd;
	private int ssPageNum = 1;
	private LinearLayout emptySsGoodLl;

	BuyerGoodsAdapter mBuyerGoodsAdapter;
	private ListView buyer_good1;
	private PullToRefreshListView pullBuyerGoods;
	/**
	 * Side list of loaded goods that, unlike the adapter, holds only entries whose id is
	 * non-empty.
	 */
	ArrayList<BuyerGoodsInfoByUserid> newGoodsList = new ArrayList<BuyerGoodsInfoByUserid>();

	public static BuyXinPingFrag newInstance(int position) {
		BuyXinPingFrag f = new BuyXinPingFrag();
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
		View rootView = inflater.inflate(R.layout.buyer_good1, container,
				false);
		pullBuyerGoods = (PullToRefreshListView) rootView.findViewById(R.id.buyer_good1);
		pullBuyerGoods.setOnRefreshListener(this);
		buyer_good1 = pullBuyerGoods.getRefreshableView();
		mBuyerGoodsAdapter = new BuyerGoodsAdapter(getActivity(), null);
		buyer_good1.setAdapter(mBuyerGoodsAdapter);
		emptySsGoodLl = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		User user = DemoApplication.sUser;
		if (user != null) {
			// Both collections are emptied before the first load, because the response handler
			// only ever appends to the adapter.
			mBuyerGoodsAdapter.clear();
			newGoodsList.clear();
			findGoodsInfoByUserid(user.getId(),1, false);

		}
	}

	private void findGoodsInfoByUserid(String userid, final int page, final boolean pullUp) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("userType", 2);
		params.put("status", 1);
		params.put("page", page);
		// Paging uses page and limit here, with limit fixed at 10; userType is sent as the number
		// 2 and status as 1.
		params.put("limit", 10);
		params.put("appVersion", AppConstants.appVersion);
		RestClient.post("goods/findGoodsInfoByUserid.app",
				params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerGoodsInfoByUserid>>>() {
					@Override
					public void onStart() {
						super.onStart();
						pullBuyerGoods.setRefreshing();
					}

					public void onSuccess(JsonRet<List<BuyerGoodsInfoByUserid>> data) {

						ULog.e("\u8be6\u7ec6\u4fe1\u606f ******" + String.valueOf(data.getData()));
						ArrayList<BuyerGoodsInfoByUserid> goodsList = (ArrayList<BuyerGoodsInfoByUserid>) data
								.getData();
						// The empty view and the toast are decided on the page that came back.
						if (goodsList != null && goodsList.size() > 0) {
							// 刷新用的
							if (page == 1) {
								newGoodsList.clear();
							}
							// 只保留有 id 的商品
							for (BuyerGoodsInfoByUserid entity : goodsList) {
								// TextUtils.isEmpty treats a null id and an empty id alike, so
								// both kinds of entry are left out of newGoodsList, but only from
								// newGoodsList.
								if(!TextUtils.isEmpty(entity.getId())){
									newGoodsList.add(entity);
								}
							}
						}
						if (goodsList != null && goodsList.size() >= 1) {
							emptySsGoodLl.setVisibility(View.GONE);

							// The adapter is given the whole page, whether or not an entry has an
							// id; the else branch also marks paging as open.
							if (pullUp) {
								mBuyerGoodsAdapter.addAll(data.getData());
							} else {
								mBuyerGoodsAdapter.addAll(data.getData());
								isSsAdd = true;
							}
							mBuyerGoodsAdapter.notifyDataSetChanged();
						} else {
							// The empty view appears only when page 1 returns nothing. A later
							// empty page shows a toast.
							if (page == 1) {
								emptySsGoodLl.setVisibility(View.VISIBLE);
							} else {
								Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86");
							}
						}

						pullBuyerGoods.onRefreshComplete();
					};

					@Override
					public void onFailure(JsonRet<List<BuyerGoodsInfoByUserid>> data) {
						pullBuyerGoods.onRefreshComplete();
						Toaster.showShort(getActivity(), "\u83b7\u53d6\u5546\u5bb6\u65b0\u54c1\u5931\u8d25");
					};

					/**
					 * 重写获取集合类型
					 */
					public TypeToken<JsonRet<List<BuyerGoodsInfoByUserid>>> getTypeToken() {
						// The empty anonymous TypeToken subclass keeps the nested generic type at
						// runtime, so the element type is not lost to erasure.
						return new TypeToken<JsonRet<List<BuyerGoodsInfoByUserid>>>() {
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
			// Clearing before the request keeps old rows from staying above the reloaded page 1,
			// because onSuccess appends to the adapter.
			mBuyerGoodsAdapter.clear();
			findGoodsInfoByUserid(user.getId(),1, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isSsAdd) {
			ssPageNum++;
			// Example: with ssPageNum at 1 after a first load, this asks for page 2. If page 2
			// comes back empty, a toast appears and ssPageNum stays at 2.
			findGoodsInfoByUserid(DemoApplication.sUser.getId(),ssPageNum, true);
		} else if (!isSsAdd) {
			// No request is made here, so nothing else would call onRefreshComplete; the pull-up
			// indicator is dismissed here along with the toast.
			pullBuyerGoods.onRefreshComplete();
			Toaster.showShort(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86~");
		}
	}
	

}
