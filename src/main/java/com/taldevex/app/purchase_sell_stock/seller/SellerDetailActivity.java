/*
 * Shows one staff member in two tabbed fragment pages and lets the user open the editor for them.
 * The seller arrives in the "seller" extra and is kept in currentSeller, which the pages read and
 * may replace through the accessors; the edit menu item sends whatever is held there at that
 * moment. Both fragment instances are made once in onCreate, and the pager adapter hands back
 * those same objects.
 */
package com.taldevex.app.purchase_sell_stock.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SellerDetailActivity.java
 * @Description: 店员详情：“店员信息”（SellerInfoFragment，可删除）和“销售业绩”（XiaoShouFragment）两页；
 *               菜单“编辑”打开 SellerOperateActivity 编辑当前店员。两个 Fragment 通过
 *               getCurrentSeller/setCurrentSeller 读写当前店员。
 */
public class SellerDetailActivity extends BaseActivity {

	private Seller currentSeller;
	private List<Fragment> fragments;
	private TabLayout tabLayout;
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_detail);
		Bundle bundler = getIntent().getExtras();
		if (bundler != null) {
			// When the extra is missing, currentSeller stays null and the edit item then does
			// nothing.
			currentSeller = (Seller) bundler.get("seller");
		}
		// 两个 Fragment 在创建视图时就读取当前店员，所以先取出店员再设置 ViewPager
		fragments = new ArrayList<>();
		fragments.add(SellerInfoFragment.newInstance());
		fragments.add(XiaoShouFragment.newInstance());
		setTooBar();
		initView();
	}

	private void setTooBar() {
		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		mTitleBar.setText("店员详情");
		setSupportActionBar(mToolBar);
		// Setting only home-as-up turns off the toolbar's own title, which is why the title text
		// goes in the titleBar view instead.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
	}

	private void initView() {
		tabLayout = (TabLayout) findViewById(R.id.id_tabs);
		mViewPager = (ViewPager) findViewById(R.id.container);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		tabLayout.setupWithViewPager(mViewPager);
		// Tab texts come from getPageTitle, so the order of tabTitles must match the order of the
		// fragments list.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setText(mSectionsPagerAdapter.getPageTitle(i));
			}
		}
		mViewPager.setCurrentItem(0);
		// With the limit equal to the page count (2), both pages stay alive while switching tabs,
		// so neither fragment is rebuilt.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
	}

	public Seller getCurrentSeller() {
		return currentSeller;
	}

	public void setCurrentSeller(Seller seller) {
		this.currentSeller = seller;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps the items from appearing twice if the menu is built again.
		menu.clear();
		getMenuInflater().inflate(R.menu.update, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.up_info) {
			if (currentSeller != null) {
				Intent intent = new Intent(this, SellerOperateActivity.class);
				// Opens the editor in update mode with the seller held now, which a fragment may
				// have replaced since onCreate.
				intent.putExtra("operateStatus", SellerOperateActivity.Updata);
				intent.putExtra("seller", currentSeller);
				startActivity(intent);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		private String[] tabTitles = new String[]{"店员信息", "销售业绩"};

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
