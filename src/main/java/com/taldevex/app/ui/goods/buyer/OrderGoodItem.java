/*
 * Reads the shops from the "list" extra and hands them unchanged to OrderGoodsAdapterNew for the
 * order_good_list ListView. The toolbar supplies the title and a back arrow that only closes the
 * screen.
 */
package com.taldevex.app.ui.goods.buyer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Description：买家模式--商品清单. Lists the goods of the shops in the "list" extra, each goods
 * article once with its colours, sizes and counts merged (OrderGoodsAdapterNew).
 */
public class OrderGoodItem extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_good_item);
		// The cast is unchecked. A missing extra yields null, which goes to the adapter as it is.
		ArrayList<ShopCar> shopCars = (ArrayList<ShopCar>) getIntent().getSerializableExtra("list");
		ListView listView = (ListView) findViewById(R.id.order_good_list);
		listView.setAdapter(new OrderGoodsAdapterNew(this, shopCars));
		setTooBar();
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("商品清单");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		// setDisplayOptions replaces all options with DISPLAY_HOME_AS_UP, so the action bar's own
		// title is off and the title text lives in the titleBar TextView.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
