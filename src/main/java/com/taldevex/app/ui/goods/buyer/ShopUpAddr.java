package com.taldevex.app.ui.goods.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MessageAdd;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.showcity.CityBaseActivity;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;

/**
 * Address management screen. The add button is shown only while the user has fewer addresses than
 * allowed.
 */
public class ShopUpAddr extends CityBaseActivity implements View.OnClickListener {

	private ListView upadd_list;
	private ShopAddrAdapter mShopAddrAdapter;
	private ArrayList<MessageAdd> mMessageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.buyer_shop_upaddr,
				null));
		setupTooBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button stays hidden until the list loads and addrNumJudge decides whether it should
		// appear.
		findViewById(R.id.addAddr).setVisibility(View.GONE);
		getAddrList();
	}

	private void initView() {
		upadd_list = (ListView) findViewById(R.id.upadd_list);
		mMessageList = new ArrayList<MessageAdd>();
		mShopAddrAdapter = new ShopAddrAdapter(this,
				(Button) findViewById(R.id.addAddr));
		mShopAddrAdapter.setmMessageItems(mMessageList);
		upadd_list.setAdapter(mShopAddrAdapter);
		findViewById(R.id.addAddr).setOnClickListener(this);
	}

	private void setupTooBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("地址管理");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addAddr:
			addrNumJudge(true);
			break;
		default:
			break;

		}
	}

	private void getAddrList() {
		RequestParams params = new RequestParams();
		params.put("operateType", "5");
		params.put("userid", DemoApplication.sUser.getId());
		RestClient
				.post("buyer/shoppingAddrOperation.app",
						params,
						new MyBaseJsonHttpResponseHandler<JsonRet<ArrayList<MessageAdd>>>() {

							@Override
							public void onSuccess(
									JsonRet<ArrayList<MessageAdd>> data) {

								// clear() empties the old list before the reference is replaced. A
								// null data result then leaves mMessageList null, which
								// addrNumJudge treats as "hide button".
								mMessageList.clear();
								mMessageList = data.getData();
								mShopAddrAdapter
										.setmMessageItems(mMessageList);
								mShopAddrAdapter.notifyDataSetChanged();

								addrNumJudge(false);

							}

							@Override
							public void onFailure(
									JsonRet<ArrayList<MessageAdd>> data) {
								Toaster.showShort(getApplicationContext(),
										data.getMsg());
							}

							@Override
							public TypeToken<JsonRet<ArrayList<MessageAdd>>> getTypeToken() {
								return new TypeToken<JsonRet<ArrayList<MessageAdd>>>() {
								};
							}
						});
	}

	private void addrNumJudge(boolean goes) {
		// A usertype of "1" allows 1 address. Every other type allows 2.
		int max = DemoApplication.sUser.getUsertype().equals("1") ? 1 : 2;
		// This message string is built but never shown in this method.
		final String s = "地址最多允许" + max + "个" + "," + "如需增加请联系客服";
		// When goes is false, this only updates the button's visibility. When true, it also opens
		// AddAddrActivity with the current count as "size".
		if (mMessageList != null && mMessageList.size() < max) {
			findViewById(R.id.addAddr).setVisibility(View.VISIBLE);
			if (goes)
				startActivity(new Intent(getApplicationContext(),
						AddAddrActivity.class).putExtra("size",
						mMessageList == null ? -1 : mMessageList.size()));
		} else {
			findViewById(R.id.addAddr).setVisibility(View.GONE);
		}

	}
}
