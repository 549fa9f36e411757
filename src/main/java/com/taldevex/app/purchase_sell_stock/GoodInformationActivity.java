/*
 * Shows one goods item's details in two swipeable tabs, with actions to restock it, take it off
 * the shelf, delete it and share it. onCreate reads the goods id from the launching intent, builds
 * the two tab fragments, wires up the views and requests the goods record. When that request
 * succeeds, the record is kept in mGoodsInfoById and its parts are handed to both fragments; when
 * it fails, the empty layout is shown instead. An EventBus "编辑商品" message repeats the request so
 * the screen stays current. Take-off-shelf and delete each ask for confirmation, post to the
 * server, send an EventBus message on success and close the activity.
 */
package com.taldevex.app.purchase_sell_stock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mechat.nostra13.universalimageloader.core.ImageLoader;
import com.mechat.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsCount;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.stock.FastInstockActivity;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GoodInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the two tab pages in order: the basic-info fragment at index 0 and the stock fragment
     * at index 1. The adapter and initGoodsInfo both look pages up by these indexes.
     */
    private List<Fragment> fragments;
    /**
     * Action buttons handled in onClick: restock, take off shelf, delete and share, in that order.
     */
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4;
    /**
     * emptyLL is shown and buttomlayout hidden when loading fails; setContentVisble does the
     * reverse.
     */
    private LinearLayout emptyLL, buttomlayout;
    private RelativeLayout content_layout;
    /**
     * Stays null until the first successful load, so the restock button can open its screen
     * without this extra.
     */
    GoodsInfoById mGoodsInfoById = null;
    /**
     * Static, so the last loaded count is shared by every instance of this activity, not just the
     * current one.
     */
    static GoodsCount mGoodsCount = null;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * The first element of the loaded goods list, which is what both fragments display.
     */
    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_info_new);
        // getExtras returns null when the intent carries no extras; goodsId then stays null and
        // the request below is sent without a real id.
        Bundle bundler = getIntent().getExtras();

        if (bundler != null) {
            goodsId = bundler.getString("goodsId");
        }

        // The fragments are created before initView because the adapter's getItem reads this list
        // as soon as it is set on the ViewPager.
        fragments = new ArrayList<>();
        fragments.add(GoodsInfoFragment.newInstance());
        fragments.add(GoodsKuCunFragment.newInstance());
        initView();
        setToolBar();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Registering with EventBus happens after the request is sent, so a message posted before
        // this point is not received here.
        getGoodsInfoById(goodsId);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so EventBus holds no reference to
        // the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent<?> event) {
        ULog.e("event mes" + event.getMessage());
        switch (event.getMessage()) {
            case "编辑商品":
                getGoodsInfoById(goodsId);
                break;
        }
    }

    private void initView() {
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(this);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout4.setOnClickListener(this);
        emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
        buttomlayout = (LinearLayout) findViewById(R.id.bottom_layout);
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        // The adapter is tied to the support FragmentManager and serves the already-built
        // fragments from the list; it does not create new ones.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.id_tabs);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout.setupWithViewPager(mViewPager);

        // Each tab's text is set again from the adapter's getPageTitle, which gives "基本信息" and
        // "库存信息" for the two tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setText(mSectionsPagerAdapter.getPageTitle(i));
        }
        mViewPager.setCurrentItem(0);
        // The offscreen limit equals the page count (2), so neither page is destroyed while the
        // other is shown. initGoodsInfo can therefore call initDate on both fragments directly.
        mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.titleBar);
        mTitle.setText("商品详情");
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom titleBar TextView shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so sale_status items are not added twice when the
        // menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.sale_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed without doing anything; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String goodsId;

    /**
     * Pages are fixed: getCount always returns 2, which matches both tabTitles and the fragments
     * list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"基本信息", "库存信息"};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only if the list was never built; onCreate builds the list before this
            // adapter exists.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 falls through the switch and returns null.
            String title = null;
            switch (position) {
                case 0:
                    title = tabTitles[0];
                    break;
                case 1:
                    title = tabTitles[1];
                    break;
            }
            return title;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                // FastInstockActivity is started even before the record loads; in that case the
                // GoodsInfoById extra is simply missing.
                Intent it = new Intent(GoodInformationActivity.this, FastInstockActivity.class);
                if (mGoodsInfoById != null) {
                    it.putExtra("GoodsInfoById", mGoodsInfoById);
                }
                startActivity(it);
                break;
            case R.id.relativeLayout2:
                final Dialog offShelvesDialog = new Dialog(this, R.style.more_dialog);
                View offShelvesDialogView = View.inflate(this, R.layout.prompt_dialog, null);
                offShelvesDialog.setContentView(offShelvesDialogView);
                offShelvesDialog.setCanceledOnTouchOutside(true);
                offShelvesDialog.setCancelable(true);
                TextView offShelvesTitleTV = (TextView) offShelvesDialog.findViewById(R.id.titleTV);
                offShelvesTitleTV.setText("确定下架到仓库?(买家将看不到这件商品)");
                // The title's layout height is doubled so the longer warning text has room.
                offShelvesTitleTV.getLayoutParams().height = offShelvesTitleTV.getLayoutParams().height * 2;
                Button offShelvesConfirmBtn = (Button) offShelvesDialog.findViewById(R.id.confirmBt);
                Button offShelvesCancelBtn = (Button) offShelvesDialog.findViewById(R.id.cancelBt);
                offShelvesConfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the request with the current user's id, then closes the dialog
                        // right away without waiting for the server's reply.
                        offShelvesGoodsInfo(goodsId, DemoApplication.sUser.getId());
                        offShelvesDialog.dismiss();
                    }
                });
                offShelvesCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offShelvesDialog.dismiss();
                    }
                });
                offShelvesDialog.show();
                break;
            case R.id.relativeLayout3:
                final Dialog delDialog = new Dialog(this, R.style.more_dialog);
                View delDialogView = View.inflate(this, R.layout.prompt_dialog, null);
                delDialog.setContentView(delDialogView);
                delDialog.setCanceledOnTouchOutside(true);
                delDialog.setCancelable(true);
                ((TextView) delDialog.findViewById(R.id.titleTV)).setText("确定删除此商品?");
                Button delConfirmBtn = (Button) delDialog.findViewById(R.id.confirmBt);
                Button delCancelBtn = (Button) delDialog.findViewById(R.id.cancelBt);
                delConfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with taking the item off the shelf, the dialog closes immediately and
                        // the result arrives later in deleteGoodsInfo's callbacks.
                        deleteGoodsInfo(goodsId, DemoApplication.sUser.getId());
                        delDialog.dismiss();
                    }
                });
                delCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delDialog.dismiss();
                    }
                });
                delDialog.show();
                break;
            case R.id.relativeLayout4:
                // The toast appears before sharing starts, because the share work is done by the
                // basic-info fragment.
                Toaster.showLong(GoodInformationActivity.this, "分享操作正在后台进行中，请耐心等待...");
                shareImageList();
                break;
        }
    }

    private void shareImageList() {
        // Sharing is handed to the page at index 0, which holds the goods images given to it in
        // initGoodsInfo.
        GoodsInfoFragment goodsInfoFragment = (GoodsInfoFragment) fragments.get(0);
        if (goodsInfoFragment != null)
            goodsInfoFragment.shareImageList();
    }

    /**
     * Sends a GET request for the goods record. On success it stores the record and fills both
     * tabs; on failure or error it shows the empty layout. The TypeToken tells the base handler
     * which generic type to parse the JSON response into.
     */
    public void getGoodsInfoById(String goodsId) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        RestClient.get("goods/viewGoodsInfoById.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
                    @Override
                    public void onSuccess(JsonRet<GoodsInfoById> data) {
                        mGoodsInfoById = data.getData();//从数据代理类中获取数据
                        initGoodsInfo();
                    }

                    @Override
                    public void onFailure(JsonRet<GoodsInfoById> data) {
                        setContentError();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base class's error handling runs first, then the empty layout is
                        // shown, just as for a failure response.
                        super.onError(t);
                        setContentError();
                    }

                    @Override
                    public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
                        return new TypeToken<JsonRet<GoodsInfoById>>() {
                        };
                    }
                });
    }

    private void setContentVisble() {
        emptyLL.setVisibility(View.GONE);
        content_layout.setVisibility(View.VISIBLE);
        buttomlayout.setVisibility(View.VISIBLE);
    }

    private void setContentError() {
        emptyLL.setVisibility(View.VISIBLE);
        content_layout.setVisibility(View.GONE);
        buttomlayout.setVisibility(View.GONE);
    }

    /**
     * Fills the tabs only when the factor list is not empty. The goods type comes from the first
     * factor's class name, and the goods shown come from the first goods entry. If either list is
     * empty, the view visibility is left as it was.
     */
    private void initGoodsInfo() {
        ArrayList<Goods> goodsInfoList = (ArrayList<Goods>) mGoodsInfoById.getGoodsInfo();
        ArrayList<GoodsFactor> factorList = (ArrayList<GoodsFactor>) mGoodsInfoById.getFactorList();
        ArrayList<GoodsImage> goodsImageList = (ArrayList<GoodsImage>) mGoodsInfoById.getGoodsImageList();
        mGoodsCount = mGoodsInfoById.getGoodsCount();
        ULog.e("@@@goodsInfoList = " + goodsInfoList);
        ULog.e("factorList = " + factorList);
        ULog.e("goodsImageList = " + goodsImageList);
        ULog.e("mGoodsCount = " + mGoodsCount);

        if (factorList != null && factorList.size() > 0) {
            String goodType = factorList.get(0).getClassName();

            if (goodsInfoList != null && goodsInfoList.size() > 0) {
                goods = goodsInfoList.get(0);

                // With getCount() returning 2, the loop runs for i = 0, 1 and 2. Index 0 fills the
                // info tab, index 1 fills the stock tab, and index 2 matches neither branch and
                // does nothing.
                for (int i = 0; i <= mSectionsPagerAdapter.getCount(); i++) {
                    if (i == 0) {
                        GoodsInfoFragment goodsInfoFragment = (GoodsInfoFragment) fragments.get(0);
                        goodsInfoFragment.initDate(goods, goodsImageList, goodType);
                    } else if (1 == i) {
                        GoodsKuCunFragment goodsKuCunFragment = (GoodsKuCunFragment) fragments.get(1);
                        goodsKuCunFragment.initDate(factorList, goods);
                    }
                }
                // The content and bottom action bar are shown only after both fragments have their
                // data.
                setContentVisble();
                if (1 == goods.getStatus()) {
                }
            }

            // Clears the shared Bimp selection and resets max, then broadcasts
            // "data.broadcast.action" so receivers can refresh, whether or not the goods has
            // images.
            if (goodsImageList != null) {
                Bimp.tempSelectBitmap.clear();
                Bimp.max = 0;
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
            }
        }
    }

    private void offShelvesGoodsInfo(String id, String userid) {
        RequestParams params = new RequestParams();
        // The goods id is sent under the key "goodids" along with status "2". deleteGoodsInfo uses
        // the same id key.
        params.put("goodids", id);
        params.put("userid", userid);
        params.put("status", "2");
        ULog.e("params = " + params);
        RestClient.post("goods/offlineGoodsInfo.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
                    @Override
                    public void onSuccess(JsonRet<Void> data) {
                        // Posts "下架商品" so EventBus subscribers can react to the change, then
                        // closes this screen.
                        EventBus.getDefault().post(new MessageEvent<>("下架商品", "下架商品"));
                        Toaster.showShort(GoodInformationActivity.this, "商品下架成功");
                        finish();
                    }

                    @Override
                    public void onFailure(JsonRet<Void> data) {
                        Log.e("失败", "data = " + data);
                        Toaster.showShort(GoodInformationActivity.this, "商品下架失败");
                    }

                    @Override
                    public TypeToken<JsonRet<Void>> getTypeToken() {
                        return new TypeToken<JsonRet<Void>>() {
                        };
                    }
                });
    }

    private void deleteGoodsInfo(String id, String userid) {
        RequestParams params = new RequestParams();
        // The same parameters as taking the item off the shelf, but without a status value, sent
        // to the delete endpoint.
        params.put("goodids", id);
        params.put("userid", userid);
        ULog.e("params = " + params);
        RestClient.post("goods/deleteGoodsInfo.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
                    @Override
                    public void onSuccess(JsonRet<Void> data) {
                        Log.e("成功", "data = " + data);
                        // On success it posts "total删除商品" for subscribers, shows a toast and
                        // closes this screen.
                        EventBus.getDefault().post(new MessageEvent<>("total删除商品", "total删除商品"));
                        Toaster.showShort(GoodInformationActivity.this, "商品删除成功");
                        finish();
                    }

                    @Override
                    public void onFailure(JsonRet<Void> data) {
                        Log.e("失败", "data = " + data);
                        Toaster.showShort(GoodInformationActivity.this, "商品删除失败");
                    }

                    @Override
                    public TypeToken<JsonRet<Void>> getTypeToken() {
                        return new TypeToken<JsonRet<Void>>() {
                        };
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through back(), just like the toolbar's navigation button.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This is the single exit path for both the back key and the toolbar button; it simply
     * finishes the activity.
     */
    private void back() {
        finish();
    }
}
