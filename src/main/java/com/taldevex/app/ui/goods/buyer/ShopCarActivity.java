/*
 * On each resume the screen first draws the cart cached in DemoApplication. It then asks the
 * server for the current cart and, on success, writes the answer back to DemoApplication and
 * redraws with it. Every redraw unchecks all shops and goods and builds a new ShopCarAdapter,
 * which is handed the heji total view and the selectAll box. Tapping jiesuan copies each shop's
 * checked goods out of the current adapter's list and opens OrderSubActivity with those copies,
 * their total price and the adapter's count.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Description：买家模式--购物车. Shows the cart kept in DemoApplication, refreshes it from the
 * server, and settles the checked goods in OrderSubActivity.
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

	private ListView shopcarList;
	private TextView heji;
	private CheckBox selectAll;
	private LinearLayout emptyLL;
	/**
	 * Replaced on every showCart, so settle always reads the cart that was drawn last. It is first
	 * set in onResume, which always runs before a click can arrive.
	 */
	private ShopCarAdapter shopCarAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		shopcarList = (ListView) findViewById(R.id.shopcar_list);
		heji = (TextView) findViewById(R.id.heji);
		selectAll = (CheckBox) findViewById(R.id.select_all);
		emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
		((Button) findViewById(R.id.jiesuan)).setOnClickListener(this);
		setTooBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCart(DemoApplication.getInstance().getShopCars());
		loadCart();
	}

	/** Shows the cart with nothing picked yet. */
	private void showCart(ArrayList<ShopCar> shopCars) {
		// A null cart, meaning nothing is cached yet, skips the reset but still gets an adapter;
		// whether the empty view shows then depends on what that adapter counts.
		if (shopCars != null) {
			for (ShopCar shopCar : shopCars) {
				shopCar.setShopChecked(false);
				for (Goods good : shopCar.getShoppingGoods()) {
					good.setChecked(false);
				}
			}
		}
		// The old adapter's select-all listener is dropped before the box is reset.
		selectAll.setOnCheckedChangeListener(null);
		selectAll.setChecked(false);
		// Resets the total to match the all-unchecked state set above.
		heji.setText("0.00");
		shopCarAdapter = new ShopCarAdapter(this, shopCars, heji, selectAll);
		shopcarList.setAdapter(shopCarAdapter);
		emptyLL.setVisibility(shopCarAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	// 购物车查询
	private void loadCart() {
		// With no signed-in user, only the cached cart stays on screen.
		if (DemoApplication.sUser == null) {
			return;
		}
		RequestParams params = new RequestParams();
		// operateType 3 is the query case, as the comment above says.
		params.put("operateType", 3);
		params.put("userid", DemoApplication.sUser.getId());
		RestClient.post("buyer/shoppingCartOperation.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<ArrayList<ShopCar>>>() {
					@Override
					public void onSuccess(JsonRet<ArrayList<ShopCar>> data) {
						// Null data leaves the cached cart on screen. Non-null data, even an empty
						// list, replaces the cache and redraws, which also clears any checks the
						// user made since the resume.
						if (data.getData() != null) {
							DemoApplication.getInstance().setShopCars(data.getData());
							showCart(data.getData());
						}
					}

					@Override
					public void onFailure(JsonRet<ArrayList<ShopCar>> data) {
						Toaster.showShort(ShopCarActivity.this, data.getMsg());
					}

					@Override
					public TypeToken<JsonRet<ArrayList<ShopCar>>> getTypeToken() {
						return new TypeToken<JsonRet<ArrayList<ShopCar>>>() {
						};
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jiesuan) {
			settle();
		}
	}

	/**
	 * Passes one ShopCar per shop holding only its checked goods that are on shelf and in stock
	 * (as OrderGoodsAdapter picks them), with their total price and count.
	 */
	private void settle() {
		// Walks every shop and goods entry of the shown list; shops with nothing picked are left
		// out of the result entirely.
		ArrayList<ShopCar> checkedShopCars = new ArrayList<ShopCar>();
		BigDecimal sumPrice = BigDecimal.ZERO;
		for (ShopCar shopCar : shopCarAdapter.getList()) {
			ArrayList<Goods> goods = new ArrayList<Goods>();
			for (Goods good : shopCar.getShoppingGoods()) {
				// Example: a checked goods with valid 0, or one with status 2, is left out of both
				// the passed list and the sum.
				if (good.isChecked() && good.getValid() == 1 && good.getStatus() != 2) {
					// This writes the seller id onto the same goods object the adapter shows, not
					// only onto the passed copy.
					good.setSellerId(shopCar.getSellerid());
					goods.add(good);
					// Summing in BigDecimal avoids double drift: 0.1 + 0.2 as doubles gives
					// 0.30000000000000004, while BigDecimal.valueOf of each gives exactly 0.3.
					sumPrice = sumPrice.add(BigDecimal.valueOf(ShopCarAdapter.linePrice(good)));
				}
			}
			if (goods.size() > 0) {
				// The picked goods are set on the clone rather than on the adapter's shopCar, so
				// the shop object shown in the cart keeps its own goods list.
				ShopCar sc = shopCar.clone();
				sc.setShoppingGoods(goods);
				checkedShopCars.add(sc);
			}
		}
		if (checkedShopCars.isEmpty()) {
			Toaster.showShort(this, "请选择要结算的商品");
			return;
		}
		Intent intent = new Intent(this, OrderSubActivity.class);
		// Rounds to cents with half-up: a sum of 12.345 is passed as 12.35.
		intent.putExtra("sumPrice", sumPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		intent.putExtra("isCar", "yes");
		// sumNum comes from the adapter, not from the goods counted in this loop.
		intent.putExtra("sumNum", shopCarAdapter.getSumNum());
		intent.putExtra("list", checkedShopCars);
		startActivity(intent);
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("购物车");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
