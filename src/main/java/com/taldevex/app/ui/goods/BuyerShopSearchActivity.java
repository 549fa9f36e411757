/*
 * Shows a seller's goods categories and lets the user search that shop by name or by category. The
 * seller id arrives as an intent extra, is used to request the category list, and is passed on to
 * the result screen. Pressing the keyboard search action sends the typed text, while tapping a
 * category sends its id. A placeholder layout covers the empty search box while it lacks focus.
 */
package com.taldevex.app.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.GoodClassName;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;

import java.util.List;

public class BuyerShopSearchActivity extends BaseActivity {

	private ListView listview;
	private BuyerShopSearchAdapter buyerShopSearchAdapter;
	private EditText search_et_input;
	private String sellerId;
	private LinearLayout layout_search_default;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyershopsearch);
		// initView must run first, because initData starts the request whose callback fills
		// listview and initEvent attaches listeners to the views it finds.
		initView();
		initData();
		initEvent();
		setTooBar();
	}

	private void initData() {
		if (getIntent() != null) {
			// If no extra was passed, sellerId stays null and the request still goes out with it.
			sellerId = getIntent().getStringExtra("sellerId");
		}
		findDetailSort(sellerId);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		search_et_input = (EditText) findViewById(R.id.search_et_input);
		layout_search_default = (LinearLayout) findViewById(R.id.layout_search_default);
	}

	private void initEvent() {
		search_et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus the placeholder returns only if the box is empty, so text left
				// in it keeps the placeholder hidden.
				if (!hasFocus) {
					String text = search_et_input.getText().toString();
					if ("".equals(text)) {
						layout_search_default.setVisibility(View.VISIBLE);
					}
				} else {
					layout_search_default.setVisibility(View.GONE);
				}
			}
		});

		search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnter = false;
				// Only the search action opens the results screen and returns true to consume the
				// event. Other actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(BuyerShopSearchActivity.this, BuyerShopSearchResultActivity.class);
					intent.putExtra("sellerId", sellerId);
					intent.putExtra("goodname", v.getText().toString());
					startActivity(intent);
					isEnter = true;
				}
				return isEnter;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes the adapter's items are GoodClassName objects. This path sends
				// classnameId where the search box sends goodname.
				GoodClassName goodClassName = (GoodClassName) parent.getItemAtPosition(position);
				Intent intent = new Intent(BuyerShopSearchActivity.this, BuyerShopSearchResultActivity.class);
				intent.putExtra("sellerId", sellerId);
				intent.putExtra("classnameId", goodClassName.getId());
				startActivity(intent);
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("店铺分类");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		// The navigation arrow closes this screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//查询详情分类名称
	private void findDetailSort(String userid) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		RestClient.post("goods/toDetailSort.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodClassName>>>() {
			@Override
			public void onSuccess(JsonRet<List<GoodClassName>> data) {
				// The list gets its adapter only here, and failure leaves it without one, so no
				// categories appear.
				buyerShopSearchAdapter = new BuyerShopSearchAdapter(data.getData(), BuyerShopSearchActivity.this);
				listview.setAdapter(buyerShopSearchAdapter);
			}

			@Override
			public void onFailure(JsonRet<List<GoodClassName>> data) {
			}

			@Override
			public TypeToken<JsonRet<List<GoodClassName>>> getTypeToken() {
				return new TypeToken<JsonRet<List<GoodClassName>>>() {
				};
			}
		});
	}

}
