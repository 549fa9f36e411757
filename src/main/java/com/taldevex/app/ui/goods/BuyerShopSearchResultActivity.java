/*
 * Shows the buyer's goods search results in a paged, pull-to-refresh grid and lets the user narrow
 * or reorder them. onCreate finds the views, builds the category popup, reads the search terms
 * from the launching Intent, and fetches page 1. Every query goes through
 * findGoodsByGoodNameForFollow, which reads the shared fields pageNum, sortType, sort and
 * classnameId. So the popup lists, the sort tabs and the pull gestures each change those fields
 * first and then call it. The popup's left list picks a top-level category. findGoodClassName then
 * fills the right grid with that category's sub-classes, whose ids become the classnameId filter.
 */
package com.taldevex.app.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodClassName;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.BuyerSearchGoodsAdapter;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果页面
 */
public class BuyerShopSearchResultActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<GridView> {
    /** 页码 */
    private int pageNum = 1;
    /** 搜索商品刷新列表 */
    private PullToRefreshGridView mSearchGoodsPtrList;
    /**
     * Inner GridView of mSearchGoodsPtrList; the goods adapter and the item-click handler are
     * attached to it rather than to the pull-to-refresh wrapper.
     */
    private GridView listViewGoods;
    /** 是否添加到搜索商品 **/
    private Boolean isSGAdd = false;
    /** 搜索商品 */
    private BuyerSearchGoodsAdapter searchGoodsAdapter;
    /**
     * Read once from the Intent and sent unchanged as the sellerId parameter of every goods query,
     * along with goodname.
     */
    private String sellerId;
    private String goodname;// 产品名字
    /** 一级分类名称 */
    private String sort = "";
    /** 最新 销量 等 */
    private String sortType = "";

    private LinearLayout linearLayoutdropdown;
    private View linearLayoutdropdownTop;
    private View linearLayoutdropdownButtom;
    private TextView selectedSortText;
    private TextView selectedClassText;
    private ImageView hc_qbgooddropdown;
    private LinearLayout hc_qbgooddropdownl;
    private LinearLayout dropdownjiagel;
    private TextView dropdownzuixin;
    private TextView dropdownxiaoliang;
    private TextView dropdownjiage;
    private ImageView hc_qbgoodarrowtop;
    private ImageView hc_qbgoodarrowdown;
    private ListView leftLV;
    private PopupWindow popupWindow;
    private myArrayAdapter arrayAdapterLeft;
    /**
     * Sub-class filter for goods queries. Null or empty means no filter. It is set from the
     * Intent, from a right-grid tap, or reset to "" when the first left entry is chosen.
     */
    private String classnameId = "";
    private GridView rightLV;
    private myArrayAdapter arrayAdapterRight;
    /**
     * Entry 0 is the "all goods" choice. findGoodsByGoodNameForFollow, findGoodClassName and the
     * left-list click handler compare against it to mean "no category".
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
    List<GoodClassName> listGoodClassName = new ArrayList<GoodClassName>();
    /**
     * Rows of the right grid. After a successful class load, the first row is always "全部",
     * followed by each non-empty class name.
     */
    List<String> rightLVData = new ArrayList<String>();

    /**
     * Maps a shown class name to its id. "全部" is never put here, so looking it up returns null,
     * and the next query then omits classnameId. A duplicate name keeps only the id of its last
     * occurrence.
     */
    HashMap<String, String> rightLVDataMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyershopsearchresult);
        // The order matters. initData's query calls popupWindow.isShowing(), so initPopup must run
        // before it, and initEvent needs the views that initView looks up.
        initView();
        initPopup();
        initData();
        initEvent();
        setTooBar();
    }

    private void initEvent() {
        listViewGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is read through the GridView itself, so it is whatever Goods object the
                // search adapter returns at that position.
                GridView lv = (GridView) parent;
                Goods goods = (Goods) lv.getItemAtPosition(position);
                Intent intent = new Intent(BuyerShopSearchResultActivity.this,
                        GoodsInfo.class);
                // The shop owner's user id is passed under the key "buyerId", alongside the goods
                // id and shop display data that GoodsInfo receives.
                intent.putExtra("buyerId", goods.getUserId());// 店铺Id
                intent.putExtra("goodsId", goods.getId());
                intent.putExtra("shopName", goods.getShopName());
                intent.putExtra("shopPhoto", goods.getHeadPhoto());

                BuyerShopSearchResultActivity.this.startActivity(intent);
            }

        });
        // The numbers select a case in MyOnClickListener2. 1 and 2 are fixed sorts, and 4 toggles
        // the price order. Case 3 has no view wired to it here.
        dropdownzuixin.setOnClickListener(new MyOnClickListener2(1));
        dropdownxiaoliang.setOnClickListener(new MyOnClickListener2(2));
        dropdownjiagel.setOnClickListener(new MyOnClickListener2(4));

    }

    private void initView() {// 内容页面

        mSearchGoodsPtrList = (PullToRefreshGridView) findViewById(R.id.gridview_goods);
        mSearchGoodsPtrList.setOnRefreshListener(this);
        listViewGoods = mSearchGoodsPtrList.getRefreshableView();

        // The adapter starts with a null list and is filled later, by clear/addAll, when query
        // results arrive.
        searchGoodsAdapter = new BuyerSearchGoodsAdapter(null,
                BuyerShopSearchResultActivity.this);
        listViewGoods.setAdapter(searchGoodsAdapter);
        linearLayoutdropdown = (LinearLayout) findViewById(R.id.linearLayoutdropdown);
        linearLayoutdropdownTop = (View) findViewById(R.id.linearLayoutdropdownTop);
        linearLayoutdropdownButtom = (View) findViewById(R.id.linearLayoutdropdownButtom);
        hc_qbgooddropdown = (ImageView) findViewById(R.id.hc_qbgooddropdown);
        hc_qbgooddropdownl = (LinearLayout) findViewById(R.id.hc_qbgooddropdownl);
        hc_qbgooddropdownl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same strip both opens and closes the popup. Closing goes through dismiss, so
                // the dismiss listener restores the icon and the window alpha.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    hc_qbgooddropdown
                            .setImageResource(R.drawable.hc_qbgooddropdown2);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // The window's alpha is lowered to 0.4 while the popup is shown and set back
                    // to 1 in the popup's dismiss listener.
                    lp.alpha = (float) 0.4;
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    // The popup is anchored below linearLayoutdropdownButtom, so it opens directly
                    // under the filter bar.
                    popupWindow.showAsDropDown(linearLayoutdropdownButtom);
                    popupWindow
                            .setAnimationStyle(-1);
                }
            }
        });

        dropdownzuixin = (TextView) findViewById(R.id.dropdownzuixin);
        dropdownxiaoliang = (TextView) findViewById(R.id.dropdownxiaoliang);
        dropdownjiage = (TextView) findViewById(R.id.dropdownjiage);
        dropdownjiagel = (LinearLayout) findViewById(R.id.dropdownjiagel);
        hc_qbgoodarrowtop = (ImageView) findViewById(R.id.hc_qbgoodarrowtop);
        hc_qbgoodarrowdown = (ImageView) findViewById(R.id.hc_qbgoodarrowdown);

    }

    private void initData() {
        if (getIntent() != null) {
            // Missing extras leave these fields null, and the empty checks in the query treat null
            // the same as "".
            sellerId = getIntent().getStringExtra("sellerId");
            goodname = getIntent().getStringExtra("goodname");
            classnameId = getIntent().getStringExtra("classnameId");// 类目Id
        }
        // The first load always starts at page 1, with no sort and no top-level category selected.
        pageNum = 1;
        findGoodsByGoodNameForFollow(pageNum, false);
    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTV = (TextView) findViewById(R.id.titleBar);
        titleTV.setText("搜索结果");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @Comments : 为关注页面关注的商品
     */
    private void findGoodsByGoodNameForFollow(int pageNum, final boolean pullUp) {
        // Each call builds a new parameter set from the current fields. Optional filters are added
        // only when they hold a value, so the server sees no key at all for an unused filter.
        RequestParams params = new RequestParams();
        params.put("buyerId", DemoApplication.sUser.getId());
        params.put("sellerId", sellerId);
        params.put("goodname", goodname);
        // The page size is fixed at 10, so page n asks for the n-th block of 10 goods under the
        // current filters.
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        // The "all goods" entry is a display choice only and is never sent as a sort value.
        if (!TextUtils.isEmpty(sort)
                && !sort.equals(ListSortOneLayer.get(0))) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(classnameId)) {
            params.put("classnameId", classnameId);
        }
        // Any query started from the popup or the sort tabs closes the popup first. This fires the
        // dismiss listener and restores the normal window look.
        if (popupWindow.isShowing()) {//如果有弹窗，则关闭
            popupWindow.dismiss();
        }
        RestClient.post("goods/findGoodsByGoodNameForFollow.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<List<Goods>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This shows the refresh indicator for every query, including ones started
                        // by taps. onSuccess and onFailure both end it with onRefreshComplete.
                        mSearchGoodsPtrList.setRefreshing();
                    }

                    @Override
                    public void onSuccess(JsonRet<List<Goods>> data) {
                        // Inside this handler, pageNum is the method's own parameter, captured
                        // when the request was sent, not the field. A later tap that resets the
                        // field does not change how this response is handled.
                        if (data.getData() != null
                                && data.getData().size() > 0) {
                            // Page 1 replaces the grid contents; an empty page 1 (below) empties it.
                            if (1 == pageNum) {
                                searchGoodsAdapter.clear();
                            }
                            // Both branches append; callers pass pullUp true only from
                            // onPullUpToRefresh.
                            if (pullUp) {
                                searchGoodsAdapter.addAll(data.getData());
                            } else {
                                searchGoodsAdapter.addAll(data.getData());
                            }
                            // isSGAdd records whether the last page had rows, and
                            // onPullUpToRefresh uses it to decide whether to ask for another page.
                            isSGAdd = true;
                        } else {
                            // Example: page 2 comes back empty. The grid keeps page 1's 10 items,
                            // shows "no more data" and sets isSGAdd to false. The field pageNum
                            // stays 2 until a pull down or a new filter resets it.
                            if (pageNum > 1) {
                                Toaster.showShort(
                                        BuyerShopSearchResultActivity.this,
                                        "没有更多数据！");
                            } else if (1 == pageNum) {
                                searchGoodsAdapter.clear();
                                Toaster.showShort(
                                        BuyerShopSearchResultActivity.this,
                                        "没有查询到相关商品！");
                            }
                            isSGAdd = false;
                        }
                        searchGoodsAdapter.notifyDataSetChanged();
                        // The refresh indicator is ended on both the empty and non-empty paths, so
                        // the pull gesture never stays stuck.
                        mSearchGoodsPtrList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(JsonRet<List<Goods>> data) {
                        // On failure, the list and isSGAdd are left as they were. Only the
                        // indicator is cleared, so the user can pull again.
                        mSearchGoodsPtrList.onRefreshComplete();
                    }

                    @Override
                    public com.google.gson.reflect.TypeToken<JsonRet<List<Goods>>> getTypeToken() {
                        // An anonymous TypeToken subclass keeps the full generic type
                        // JsonRet<List<Goods>> available at run time, which a plain class literal
                        // cannot do.
                        return new TypeToken<JsonRet<List<Goods>>>() {
                        };
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull down always restarts from page 1. A non-empty result replaces the grid, and an
        // empty one clears it.
        pageNum = 1;
        findGoodsByGoodNameForFollow(pageNum, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Example: after page 1 returned items, the next pull up requests page 2. After an empty
        // page, further pulls only show the toast and send no request until isSGAdd is set again.
        if (isSGAdd) {
            ++pageNum;
            findGoodsByGoodNameForFollow(pageNum, true);
        } else if (!isSGAdd) {
            mSearchGoodsPtrList.onRefreshComplete();
            Toaster.showShort(this, "没有更多数据！");
        }
    }

    private void initPopup() {
        // 初始化弹出框数据
        popupWindow = new PopupWindow(BuyerShopSearchResultActivity.this);
        View view = LayoutInflater.from(BuyerShopSearchResultActivity.this)
                .inflate(R.layout.fragment_goods_popup_layout, null);

        leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
        arrayAdapterLeft = new myArrayAdapter(
                BuyerShopSearchResultActivity.this, ListSortOneLayer);
        leftLV.setAdapter(arrayAdapterLeft);// 添加
        rightLV = (GridView) view.findViewById(R.id.pop_listview_right);
        arrayAdapterRight = new myArrayAdapter(
                BuyerShopSearchResultActivity.this, rightLVData);
        rightLV.setAdapter(arrayAdapterRight);// 添加

        // 读取分类名称
        findGoodClassName(ListSortOneLayer.get(0));

        popupWindow.setContentView(view);
        popupWindow
                .setBackgroundDrawable(new PaintDrawable());
        // The popup is focusable, and a background drawable is set, so it takes key and touch
        // events and a tap outside it dismisses it.
        popupWindow.setFocusable(true);
        // 获取手机的宽和高,单位为像素.
        DisplayMetrics metric = new DisplayMetrics();
        BuyerShopSearchResultActivity.this.getWindowManager()
                .getDefaultDisplay().getMetrics(metric);
        int screenW = metric.widthPixels; // 屏幕宽（像素，如：480px）
        int screenH = metric.heightPixels; // 屏幕高（像素.如：800px）
        // The sizes use whole-pixel integer arithmetic. On an 800-pixel-high screen the popup is
        // 800 * 2 / 5 = 320 pixels high and spans the full screen width.
        popupWindow.setHeight(screenH * 2 / 5);
        popupWindow.setWidth(screenW);
        // 关闭事件
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        hc_qbgooddropdown
                                .setImageResource(R.drawable.hc_qbgooddropdown1);
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        // This undoes the 0.4 alpha set when the popup was opened from the filter
                        // strip.
                        lp.alpha = 1f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                        // Both lists scroll back to their first row, so the next opening starts at
                        // the top.
                        leftLV.setSelection(0);// 返回到首位
                        rightLV.setSelection(0);
                    }
                });

        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen category text is stored in sort, which every later goods query sends
                // unless it is entry 0.
                sort = leftLV.getItemAtPosition(position).toString();
                // 点击全部，则进行查询
                if (ListSortOneLayer.get(0).equals(sort)) {
                    pageNum = 1;
                    classnameId = "";
                    findGoodsByGoodNameForFollow(pageNum, false);
                }

                // selectedSortText holds the row view last highlighted. Views are recycled
                // by the adapter, so a scrolled list may recolour a different row.
                if (selectedSortText != null) {// 复原选择的
                    selectedSortText.setTextColor(BuyerShopSearchResultActivity.this.getResources()
                            .getColor(R.color.greytext6));
                }
                selectedSortText = (TextView) view.findViewById(R.id.textView1);
                selectedSortText.setTextColor(BuyerShopSearchResultActivity.this.getResources()
                        .getColor(R.color.greengood));

                // For a real category, this starts loading its sub-classes and fires no goods
                // query. Goods are reloaded only when a right-grid entry is tapped, and that query
                // then carries the new sort.
                findGoodClassName(sort);
            }
        });

        rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (selectedClassText != null) {// 复原选择的
                    selectedClassText.setTextColor(BuyerShopSearchResultActivity.this.getResources()
                            .getColor(R.color.greytext6));
                }
                selectedClassText = (TextView) view.findViewById(R.id.textView1);
                selectedClassText.setTextColor(BuyerShopSearchResultActivity.this.getResources()
                        .getColor(R.color.greengood));


                // The filter id is looked up from the tapped row's text. Tapping "全部" yields null,
                // which drops the classnameId filter while keeping the selected top-level sort.
                classnameId = rightLVDataMap.get(selectedClassText.getText().toString());
                pageNum = 1;
                // 查询相关数据
                findGoodsByGoodNameForFollow(pageNum, false);
            }
        });

    }

    /**
     * @方法名：findGoodClassName
     * @描述：读取对应父类下的分类
     * @返回 void 返回类型
     */
    private void findGoodClassName(String sort) {
        // Choosing "all" clears the adapter, the row list and the name-to-id map together, so no
        // stale sub-class can be matched afterwards.
        if (ListSortOneLayer.get(0).equals(sort)) {// 全部 ，则不执行
            arrayAdapterRight.clear();
            rightLVData.clear();
            rightLVDataMap.clear();
        } else {
            RequestParams params = new RequestParams();
            params.put("sort", sort);
            RestClient.post("goods/findGoodClassName.app", params,
                    new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodClassName>>>() {

                        @Override
                        public void onSuccess(JsonRet<List<GoodClassName>> data) {
                            // The old rows are cleared only after a successful response. If the
                            // request fails, the previous sub-class list stays visible.
                            arrayAdapterRight.clear();
                            rightLVData.clear();
                            // "全部" is always the first row, even when the server returns no
                            // classes. The grid then shows just that one entry.
                            rightLVData.add("全部");
                            rightLVDataMap.clear();
                            listGoodClassName = data.getData();
                            if (listGoodClassName != null
                                    && listGoodClassName.size() > 0) {
                                for (GoodClassName goodClassName : listGoodClassName) {
                                    String classname = goodClassName
                                            .getClassname();
                                    // Classes with an empty name are skipped, so every shown name
                                    // (apart from "全部") has an entry in rightLVDataMap.
                                    if (!TextUtils.isEmpty(classname)) {
                                        rightLVData.add(classname);
                                        rightLVDataMap.put(classname,
                                                goodClassName.getId());
                                    }
                                }
                            }
                            // The adapter is refilled from rightLVData after the list is rebuilt,
                            // so the grid shows "全部" followed by the valid class names in server
                            // order.
                            arrayAdapterRight.addAll(rightLVData);
                            arrayAdapterRight.notifyDataSetChanged();
                        }

                        public com.google.gson.reflect.TypeToken<JsonRet<List<GoodClassName>>> getTypeToken() {
                            return new TypeToken<JsonRet<List<GoodClassName>>>() {
                            };
                        }

                        @Override
                        public void onFailure(JsonRet<List<GoodClassName>> data) {

                        }

                    });
        }
    }

    /**
     * Single-text-line adapter shared by both popup lists. Each row is adapter_popup_layout, whose
     * textView1 also serves as the highlight target in the click handlers.
     */
    private class myArrayAdapter extends BaseAdapter<String> {
        public Context context;

        @Override
        protected void onLastItemVisible() {

        }

        public myArrayAdapter(Context context, List<String> list) {
            super(context, list);
            this.context = context;
        }

        public class ViewHolder {
            TextView textView1;
        }

        @Override
        protected View getItemView(int position, View convertView,
                                   ViewGroup parent) {
            ViewHolder holder = null;
            // The row view is inflated once and its TextView is cached in a ViewHolder tag, so
            // recycled rows only get their text reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_popup_layout, parent, false);
                holder = new ViewHolder();
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text comes from the adapter's current list at this position, so the row always
            // matches what clear/addAll last put in.
            String item = getList().get(position);
            holder.textView1.setText(item);
            return convertView;
        }

    }

    private class MyOnClickListener2 implements View.OnClickListener {

        /**
         * The index fixed at construction picks which sort case onClick runs. Indices outside 1 to
         * 4 do nothing.
         */
        private int index = 0;

        public MyOnClickListener2(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Each case highlights its own label, greys the others, sets sortType and reloads from
            // page 1. The category and class filters are left unchanged.
            switch (index) {
                case 1:
                    // 最新
                    dropdownzuixin.setTextColor(getResources().getColor(
                            R.color.greengood));
                    dropdownxiaoliang.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    dropdownjiage.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    hc_qbgoodarrowtop
                            .setImageResource(R.drawable.hc_qbgoodarrowtop2);
                    hc_qbgoodarrowdown
                            .setImageResource(R.drawable.hc_qbgoodarrowdown1);
                    // sortType is sent as-is in the query's sortType parameter. 1 here, 3 for
                    // sales and 2 for case 3.
                    sortType = "1";
                    pageNum = 1;
                    findGoodsByGoodNameForFollow(pageNum, false);
                    break;
                case 2:
                    dropdownxiaoliang.setTextColor(getResources().getColor(
                            R.color.greengood));
                    dropdownzuixin.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    dropdownjiage.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    hc_qbgoodarrowtop
                            .setImageResource(R.drawable.hc_qbgoodarrowtop2);
                    hc_qbgoodarrowdown
                            .setImageResource(R.drawable.hc_qbgoodarrowdown1);
                    // 销量
                    sortType = "3";
                    pageNum = 1;
                    findGoodsByGoodNameForFollow(pageNum, false);
                    break;
                case 3:
                    dropdownxiaoliang.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    dropdownzuixin.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    dropdownjiage.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    hc_qbgoodarrowtop
                            .setImageResource(R.drawable.hc_qbgoodarrowtop2);
                    hc_qbgoodarrowdown
                            .setImageResource(R.drawable.hc_qbgoodarrowdown1);
                    sortType = "2";
                    pageNum = 1;
                    findGoodsByGoodNameForFollow(pageNum, false);
                    break;
                case 4:
                    dropdownjiage.setTextColor(getResources().getColor(
                            R.color.greengood));
                    dropdownxiaoliang.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    dropdownzuixin.setTextColor(getResources().getColor(
                            R.color.greytext6));
                    // 价格
                    if (TextUtils.isEmpty(sortType)
                            || !sortType.equals("5")) {
                        // 升序
                        hc_qbgoodarrowtop
                                .setImageResource(R.drawable.hc_qbgoodarrowtop1);
                        hc_qbgoodarrowdown
                                .setImageResource(R.drawable.hc_qbgoodarrowdown1);
                        // Tapping price when another sort, or none, is active always starts with
                        // "5". Example: price gives "5", price again gives "4", a third tap gives
                        // "5".
                        sortType = "5";
                    } else {
                        // 降序
                        hc_qbgoodarrowtop
                                .setImageResource(R.drawable.hc_qbgoodarrowtop2);
                        hc_qbgoodarrowdown
                                .setImageResource(R.drawable.hc_qbgoodarrowdown2);
                        sortType = "4";
                    }
                    // Any sort change restarts paging at 1, so the new order replaces the grid
                    // instead of appending to older pages.
                    pageNum = 1;
                    findGoodsByGoodNameForFollow(pageNum, false);
                    break;
            }

        }

    }
}
