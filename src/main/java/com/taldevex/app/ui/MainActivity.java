/*
 * Builds the home screen's tabs from the user's role and binds them to a swipeable pager. onCreate
 * takes the identity from the intent or from the signed-in user and fills two parallel lists
 * through add. It then hands those lists to a FragmentPagerAdapter and links the TabLayout to the
 * pager. Each page is created with its own position as its index, so the order of the add calls
 * fixes both the tab order and those indexes.
 */
package com.taldevex.app.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.goods.buyer.BuyAllGoodsFrag;
import com.taldevex.app.ui.goods.buyer.BuyWeiDuFrag;
import com.taldevex.app.ui.goods.buyer.BuyXinPingFrag;
import com.taldevex.app.ui.goods.buyer.BuyYiGouFrag;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.buyer.DaiFaHuoFrag;
import com.taldevex.app.ui.orders.buyer.DaiFuKuanFrag;
import com.taldevex.app.ui.orders.buyer.QuanBuOrderFrag;
import com.taldevex.app.ui.orders.buyer.ShouHouFrag;
import com.taldevex.app.ui.orders.buyer.YiFaHuoFrag;
import com.taldevex.app.ui.orders.buyer.YiWanChengFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * The home after login. Extra "identity" is the user type ("1" seller, "2" buyer; without it the
 * signed-in user's). A buyer gets the goods feeds and the order lists; a seller the order lists.
 */
public class MainActivity extends BaseActivity {
    /** Set when a newer version of the app is known; the settings screen shows a badge. */
    public static boolean isUpdate = false;

    /**
     * Kept in step by add: the page at index i is shown under titles.get(i), so the two lists must
     * only ever grow together.
     */
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the friend lists (customer classes) the customer screens read, once signed in
        DemoApplication.getInstance().getUserFriends();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        String identity = getIntent().getStringExtra("identity");
        if (TextUtils.isEmpty(identity) && DemoApplication.sUser != null) {
            identity = DemoApplication.sUser.getUsertype();
        }
        // Anything other than "2" builds the seller layout, including a null identity when neither
        // the extra nor a signed-in user supplies one.
        boolean buyer = "2".equals(identity);
        ((TextView) findViewById(R.id.titleBar)).setText(buyer ? "采购" : "订单");
        if (buyer) {
            add(BuyAllGoodsFrag.newInstance(0), "全部商品");
            add(BuyXinPingFrag.newInstance(1), "新品");
            add(BuyWeiDuFrag.newInstance(2), "未读");
            add(BuyYiGouFrag.newInstance(3), "已购");
        }
        // n is the index of the first order page: 4 for a buyer, after the four goods feeds, and 0
        // for a seller. For a buyer, 待付款 then takes n + 1 = 5.
        int n = pages.size();
        add(QuanBuOrderFrag.newInstance(n, identity), "全部订单");
        if (buyer) {
            add(DaiFuKuanFrag.newInstance(n + 1, identity), "待付款");
        }
        // From here the index is read from pages.size() just before each add, so it equals the
        // page's own position: a buyer's 待发货 gets 6 and a seller's gets 1.
        add(DaiFaHuoFrag.newInstance(pages.size(), identity), "待发货");
        add(YiFaHuoFrag.newInstance(pages.size(), identity), "已发货");
        add(YiWanChengFrag.newInstance(pages.size(), identity), "已完成");
        add(ShouHouFrag.newInstance(pages.size(), identity), "售后");

        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        // The adapter returns the fragments already built rather than creating new ones, so
        // getItem always gives the same instance for a position.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }

    private void add(Fragment page, String title) {
        pages.add(page);
        titles.add(title);
    }
}
