/*
 * Pages are views built by the caller; instantiateItem adds the view at a position to the pager
 * and returns that same view as its key, and destroyItem removes it again.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的适配器：每页是一个现成的 View，标题与页按下标一一对应。
 */
public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private List<String> titles;

    public MyPagerAdapter(ArrayList<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the key returned by instantiateItem is the page view
        // itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of a shorter or null title list get no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
