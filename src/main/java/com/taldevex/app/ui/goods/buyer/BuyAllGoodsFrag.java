package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.constant.AppConstants;
import com.taldevex.app.entity.BuyerGoodsInfoByUserid;
import com.taldevex.app.entity.GoodClassName;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Buyer-side goods list with a category popup and sort bar. Paging state lives in ssPageNum and
 * isSsAdd, and filter state lives in sort, sortType and classnameId. Every fetch reads the filter
 * state at call time, so a filter must be set before findGoodsInfoByUserid is called.
 */
public class BuyAllGoodsFrag extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private final static String ARG_POSITION = "position";
	/**
	 * First-layer categories. Index 0 is the "all goods" entry, and code compares against get(0)
	 * to mean "no category filter", so it must stay first.
	 */
	private final List<String> ListSortOneLayer = new ArrayList<String>() {
		{
			add("全部商品");
			add("男装上衣");
			add("男装裤子");
			add("女装上衣");
			add("女装裙子");
			add("女装裤子");
		}
	};
	BuyerGoodsAdapter mBuyerGoodsAdapter;
	private PullToRefreshListView pullBuyerGoods;
	private ListView buyer_good2;
	private ImageView cursor;				//动画图片
	private TextView dropdownzuixin,dropdownxiaoliang,dropdownjiage,selectedSortText,selectedClassText;
	private ImageView hc_qbgooddropdown;
	private LinearLayout  hc_qbgooddropdownl,dropdownjiagel,sub_menu2;

	private PopupWindow popupWindow;
	private ListView leftLV;
	private GridView rightLV;
	private myArrayAdapter arrayAdapterLeft;
	private myArrayAdapter arrayAdapterRight;
	private LinearLayout emptySsGoodLl;
	private boolean isSsAdd;
	private int ssPageNum = 1;
	private String sort = "";		//一级分类
	private String sortType = "";	//筛选方式
	private String classnameId = "";	//二级分类
	List<GoodClassName> listGoodClassName = new ArrayList<GoodClassName>();
	List<String> rightLVData = new ArrayList<String>();
	HashMap<String,String> rightLVDataMap = new HashMap<String, String>();
	private ImageView hc_qbgoodarrowtop,hc_qbgoodarrowdown;
	ArrayList<BuyerGoodsInfoByUserid> newGoodsList = new ArrayList<BuyerGoodsInfoByUserid>();
	private int lvIndext;			//弹出右边列表位置
	private LinearLayout linearLayoutdropdown;
	private View linearLayoutdropdownTop,linearLayoutdropdownButtom;


	public static BuyAllGoodsFrag newInstance(int position) {
		BuyAllGoodsFrag f = new BuyAllGoodsFrag();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.buyer_good2, null);
		sub_menu2 = (LinearLayout)getActivity().findViewById(R.id.sub_menu2);
		cursor = (ImageView)getActivity().findViewById(R.id.cursor);			//动画图片
		pullBuyerGoods = (PullToRefreshListView) rootView.findViewById(R.id.buyer_good2);
		pullBuyerGoods.setOnRefreshListener(this);
		buyer_good2 = pullBuyerGoods.getRefreshableView();

		mBuyerGoodsAdapter =  new BuyerGoodsAdapter(getActivity(),null);
		buyer_good2.setAdapter(mBuyerGoodsAdapter);

		emptySsGoodLl = (LinearLayout) rootView.findViewById(R.id.emptyLL);
		linearLayoutdropdown = (LinearLayout) rootView.findViewById(R.id.linearLayoutdropdown);
		linearLayoutdropdownTop = rootView.findViewById(R.id.linearLayoutdropdownTop);
		linearLayoutdropdownButtom = rootView.findViewById(R.id.linearLayoutdropdownButtom);
		hc_qbgooddropdown = (ImageView) rootView.findViewById(R.id.hc_qbgooddropdown);
		hc_qbgooddropdownl = (LinearLayout) rootView.findViewById(R.id.hc_qbgooddropdownl);
		hc_qbgooddropdownl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is focusable and has a background drawable, so an outside tap also
				// dismisses it through the dismiss listener.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					hc_qbgooddropdown.setImageResource(R.drawable.hc_qbgooddropdown2);
					WindowManager.LayoutParams lp = BuyAllGoodsFrag.this.getActivity().getWindow().getAttributes();
					// The window is dimmed to 0.4 while the popup is open. onDismiss restores
					// alpha to 1.
					lp.alpha = 0.4f;
					BuyAllGoodsFrag.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					BuyAllGoodsFrag.this.getActivity().getWindow().setAttributes(lp);
					// The popup is anchored below the dropdown bar row, which is looked up through
					// getView().
					popupWindow.showAsDropDown(getView().findViewById(R.id.linearLayoutdropdownButtom));

					popupWindow.setAnimationStyle(-1);
				}

			}
		});

		//下拉排序 最新，销量降序，价格 排序
		dropdownzuixin = (TextView) rootView.findViewById(R.id.dropdownzuixin);
		dropdownxiaoliang = (TextView) rootView.findViewById(R.id.dropdownxiaoliang);
		dropdownjiage = (TextView) rootView.findViewById(R.id.dropdownjiage);
		dropdownjiagel = (LinearLayout) rootView.findViewById(R.id.dropdownjiagel);	//价格点击区域
		hc_qbgoodarrowtop = (ImageView) rootView.findViewById(R.id.hc_qbgoodarrowtop);
		hc_qbgoodarrowdown = (ImageView) rootView.findViewById(R.id.hc_qbgoodarrowdown);

		dropdownzuixin.setOnClickListener(new MyOnClickListener2(1));
		dropdownxiaoliang.setOnClickListener(new MyOnClickListener2(2));
		dropdownjiagel.setOnClickListener(new MyOnClickListener2(4));
		initPopup();

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The first load happens only when a user is logged in. Otherwise the list stays empty
		// until a refresh.
		super.onActivityCreated(savedInstanceState);
		User user = DemoApplication.sUser;
		if (user != null) {
			mBuyerGoodsAdapter.clear();
			findGoodsInfoByUserid(user.getId(), 1, false);
		}
	}
	public void onResume() {
		super.onResume();
	};
	private void initPopup() {
		popupWindow = new PopupWindow(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods_popup_layout, null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		arrayAdapterLeft = new myArrayAdapter(getActivity(),ListSortOneLayer);
		leftLV.setAdapter(arrayAdapterLeft);

		rightLV = (GridView) view.findViewById(R.id.pop_listview_right);
		arrayAdapterRight = new myArrayAdapter(getActivity(),rightLVData);
		rightLV.setAdapter(arrayAdapterRight);

		//默认按第一个一级分类初始化二级列表
		findGoodClassName(ListSortOneLayer.get(0));

		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenW = metric.widthPixels;
		int screenH = metric.heightPixels;
		// The popup spans the full screen width and 2/5 of the height. For example, 1920 px high
		// gives 768 px.
		popupWindow.setHeight(screenH * 2 / 5);
		popupWindow.setWidth(screenW);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hc_qbgooddropdown.setImageResource(R.drawable.hc_qbgooddropdown1);
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getActivity().getWindow().setAttributes(lp);

				// Both lists scroll back to the top after each close.
				leftLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});

		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sort = leftLV.getItemAtPosition(position).toString();
				classnameId = null; // a top category drops the class chosen before
				// Picking "all goods" fetches straight away. Other categories only load their
				// second layer, and goods are fetched when a second-layer item is tapped.
				if (ListSortOneLayer.get(0).equals(sort)) {	// 查找全部商品
					ssPageNum = 1;
					mBuyerGoodsAdapter.clear();
					findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
				}

				if (selectedSortText != null) {
					selectedSortText.setTextColor(getResources().getColor(R.color.greytext6));
				}
				// The highlight tracks the clicked row view. Recycled rows can carry the highlight
				// to another item.
				selectedSortText = (TextView) view.findViewById(R.id.textView1);
				selectedSortText.setTextColor(getResources().getColor(R.color.greengood));
				//查询二级列表
				findGoodClassName(sort);
			}
		});

		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectedClassText!=null){
					selectedClassText.setTextColor(getResources().getColor(R.color.greytext6));
				}
				selectedClassText = (TextView) view.findViewById(R.id.textView1);
				selectedClassText.setTextColor(getResources().getColor(R.color.greengood));

				// The classname text is mapped back to its id. For the leading "全部" entry the map
				// has no key, so classnameId becomes null, and the request then omits classnameId.
				classnameId = rightLVDataMap.get(selectedClassText.getText().toString());

				ssPageNum = 1;
				mBuyerGoodsAdapter.clear();
				findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
			}
		});
	}


	private void findGoodClassName(String sort) {
		// For "all goods" there is no second layer. The list is only cleared, and no request is
		// sent.
		if (ListSortOneLayer.get(0).equals(sort)) { //查找全部商品
			arrayAdapterRight.clear();
			rightLVData.clear();
			rightLVDataMap.clear();
		} else {
			RequestParams params = new RequestParams();
			params.put("sort", sort);
			RestClient.post("goods/findGoodClassName.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodClassName>>>(){
				@Override
				public void onSuccess(JsonRet<List<GoodClassName>> data ) {
					arrayAdapterRight.clear();
					rightLVData.clear();
					// "全部" is always put first in the second-layer list, even when the server
					// returns no classes. It never gets an id in rightLVDataMap.
					rightLVData.add("全部");
					rightLVDataMap.clear();
					listGoodClassName = data.getData();
					if (listGoodClassName == null || listGoodClassName.size() <= 0) {
						//没数据
					} else {
						for (GoodClassName goodClassName : listGoodClassName) {
							String classname = goodClassName.getClassname();
							// Empty class names are skipped, so list entries and map keys stay in
							// step. Duplicate names collapse to the last id in the map but still
							// appear twice in the list.
							if (!TextUtils.isEmpty(classname)) {
								rightLVData.add(classname);
								rightLVDataMap.put(classname, goodClassName.getId());
							}
						}
					}
					arrayAdapterRight.addAll(rightLVData);
					arrayAdapterRight.notifyDataSetChanged();
				}
				@Override
				public void onFailure(JsonRet<List<GoodClassName>> data) {
				}
				@Override
				public TypeToken<JsonRet<List<GoodClassName>>> getTypeToken() {
					return new TypeToken<JsonRet<List<GoodClassName>>>(){};
				}
			});
		}
	}
	private void findGoodsInfoByUserid(String userid,final int page,final boolean pullUp) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);//默认全部商品用戶id  换成登陸的
		params.put("userType", 2);//消费者 
		params.put("page", page);//页码（从1开始）
		params.put("limit", 10);//默认一页显示的商品个数
		params.put("appVersion", AppConstants.appVersion);//版本号
		
		if (!TextUtils.isEmpty(sortType)) {
			params.put("sortType", sortType);
		}

		// sort and classnameId are only sent when a real first-layer category is chosen; choosing
		// one clears classnameId until a second-layer item is tapped.
		if (!TextUtils.isEmpty(sort) && !sort.equals(ListSortOneLayer.get(0))) {
			params.put("sort",sort);
			if (!TextUtils.isEmpty(classnameId)) {
				params.put("classnameId",classnameId);
			}
		}

		// Closing the popup here makes any filter click close it after starting the fetch.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The page being requested becomes the current page before the response arrives. For
		// example, a pull-up from page 2 sets ssPageNum to 3 even if the request later fails.
		ssPageNum = page;
		RestClient.post("goods/findGoodsInfoByUserid.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerGoodsInfoByUserid>>>(){
			@Override
			public void onStart() {
				super.onStart();
				// setRefreshing shows the spinner for fetches started by code, such as filter
				// clicks, and not only for pulls.
				pullBuyerGoods.setRefreshing();				//显示刷新图标-自动刷新
			}
			@Override
			public void onSuccess(JsonRet<List<BuyerGoodsInfoByUserid>> data){
				ULog.e("详细信息 ******"+ String.valueOf(data.getData()));
				ArrayList<BuyerGoodsInfoByUserid> goodsList = (ArrayList<BuyerGoodsInfoByUserid>) data.getData();
				//筛选商品信息去除null数据
				if (goodsList != null && goodsList.size() > 0) {
					if (page == 1) {
						newGoodsList.clear();
					}
					for (BuyerGoodsInfoByUserid entity : goodsList) {
						if (!TextUtils.isEmpty(entity.getId())) {
							newGoodsList.add(entity);
						}
					}
				}
				// Decided on the page that came back: an empty page 1 shows the empty view, and a
				// later page that returns nothing leaves earlier items in place with a toast.
				if (goodsList == null || goodsList.size() < 1) {
					if (page == 1) {
						emptySsGoodLl.setVisibility(View.VISIBLE);
					} else {
						Toaster.showShort(getActivity(), "没有更多了");
					}
				} else {
					emptySsGoodLl.setVisibility(View.GONE);
					// pullUp is true only for pull-up paging, and there the new page is
					// appended. Page-1 loads pass false and append to an adapter already cleared
					// by the caller.
					if (pullUp) {
						mBuyerGoodsAdapter.addAll(data.getData());
					 } else {
						mBuyerGoodsAdapter.addAll(data.getData());
						// isSsAdd is set once a non-paging load shows items and is never reset
						// here. It is what allows onPullUpToRefresh to request further pages.
						isSsAdd = true;
					}
					mBuyerGoodsAdapter.notifyDataSetChanged();
				}
				pullBuyerGoods.onRefreshComplete();				//隐藏刷新图标-显示列表数据
			}

			@Override
			public void onFailure(JsonRet<List<BuyerGoodsInfoByUserid>> data) {
				// Status "1004" shows the server's own message. Any other failure shows a generic
				// text.
				if (data.getStatus().equals("1004")) {
					Toaster.showLong(getActivity(), data.getMsg());
				}else {
					Toaster.showShort(getActivity(), "获取商家商品失败");
				}
				pullBuyerGoods.onRefreshComplete();	
			}
			@Override
			public TypeToken<JsonRet<List<BuyerGoodsInfoByUserid>>> getTypeToken() {
				return new TypeToken<JsonRet<List<BuyerGoodsInfoByUserid>>>(){};
			}
		});
	}
	/**
	 * 下拉排序 最新，销量，价格 排序点击事件
	 */
	private class MyOnClickListener2 implements View.OnClickListener {
		private int index = 0;
		/**
		 * index selects the action: 1 newest, 2 sales, 4 price toggle. Case 3 is not wired to any
		 * view in onCreateView.
		 */
		public MyOnClickListener2(int i){index = i;}
		public void onClick(View v) {
			switch (index) {
			case 1:	//最新
				dropdownzuixin.setTextColor(getResources().getColor(R.color.greengood));			//最新字符颜色变成绿色
				dropdownxiaoliang.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				dropdownjiage.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				hc_qbgoodarrowtop.setImageResource(R.drawable.hc_qbgoodarrowtop2);						//取消价格上选中图标
				hc_qbgoodarrowdown.setImageResource(R.drawable.hc_qbgoodarrowdown1);						//取消价格下选中图标
				// Each sort resets to page 1 and clears the adapter first, so results from the
				// previous order are not mixed in.
				sortType = "1";
				ssPageNum = 1;
				mBuyerGoodsAdapter.clear();
				findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
				break;
			case 2:	//销量
				dropdownxiaoliang.setTextColor(getResources().getColor(R.color.greengood));			//销量字符颜色变成绿色
				dropdownzuixin.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				dropdownjiage.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				hc_qbgoodarrowtop.setImageResource(R.drawable.hc_qbgoodarrowtop2);						//取消价格上选中图标
				hc_qbgoodarrowdown.setImageResource(R.drawable.hc_qbgoodarrowdown1);						//取消价格下选中图标
				sortType = "3";
				ssPageNum = 1;
				mBuyerGoodsAdapter.clear();
				findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
				break;

			case 3:	//价格
				dropdownxiaoliang.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				dropdownzuixin.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				dropdownjiage.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				hc_qbgoodarrowtop.setImageResource(R.drawable.hc_qbgoodarrowtop2);						//取消价格上选中图标
				hc_qbgoodarrowdown.setImageResource(R.drawable.hc_qbgoodarrowdown1);						//取消价格下选中图标
				sortType = "2";
				ssPageNum = 1;
				mBuyerGoodsAdapter.clear();
				findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
				break;

				//点击价格
			case 4:	//价格	
				dropdownjiage.setTextColor(getResources().getColor(R.color.greengood));			//价格字符颜色变成绿色
				dropdownxiaoliang.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				dropdownzuixin.setTextColor(getResources().getColor(R.color.greytext6));			//取消字符选中装填
				//价格升序，降序变颜色
				if (!TextUtils.isEmpty(sortType) && sortType.equals("5")) {
					hc_qbgoodarrowtop.setImageResource(R.drawable.hc_qbgoodarrowtop2);						//取消价格上选中图标
					hc_qbgoodarrowdown.setImageResource(R.drawable.hc_qbgoodarrowdown2);					//价格下选中图标
					sortType = "4";
				}else {
					hc_qbgoodarrowtop.setImageResource(R.drawable.hc_qbgoodarrowtop1);						//价格上选中图标
					hc_qbgoodarrowdown.setImageResource(R.drawable.hc_qbgoodarrowdown1);					//取消价格下选中图标
					sortType = "5";
				}
				ssPageNum = 1;
				mBuyerGoodsAdapter.clear();
				findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, false);
				break;
			}

		}
	}


	// 下拉刷新列表
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		User user = DemoApplication.sUser;
		if (user != null) {
			// Pull-down restarts at page 1 and keeps the current filters.
			mBuyerGoodsAdapter.clear();
			findGoodsInfoByUserid(user.getId(), 1, false);
		}
	}

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging continues only after a first load has shown items. Until then, a pull-up just
		// ends the spinner.
		if (isSsAdd) {
			ssPageNum++;
			findGoodsInfoByUserid(DemoApplication.sUser.getId(), ssPageNum, true);
		} else if (!isSsAdd) {
			pullBuyerGoods.onRefreshComplete();
			Toaster.showShort(getActivity(), "没有更多了~");
		}
	}

	private class myArrayAdapter extends BaseAdapter< String> {
		public Context context;

		public myArrayAdapter(Context context, List< String> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_popup_layout, parent, false);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 // Items come from the list passed to the constructor. For the right list that is
			 // rightLVData, which onSuccess refills alongside addAll.
			 String item = getList().get(position);
            holder.textView1.setText(item);
			return convertView;
		}

		@Override
		protected void onLastItemVisible() {
		}

		public class ViewHolder {
			TextView textView1;
		}
	}
}
