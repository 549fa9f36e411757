/*
 * Collects a seller's shop details, sends them to the seller info service, and replaces the
 * signed-in user with the server's answer. The three spinners form a chain over the market tables
 * from MarketBaseActivity. Picking a province reloads the cities, picking a city reloads the
 * markets, and picking a market sets the name and code that are sent. onClick checks the required
 * inputs in order before updateSellerInfo posts them. On success, locally kept sign-in fields are
 * merged into the returned user, which is saved through Dao before MainActivity opens as seller.
 */
package com.taldevex.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.db.Dao;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.market.MarketBaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

/**
 * 店铺设置: a new seller names the shop, its stall number and its market (province, city, market
 * from assets/market_data.xml), then goes to the home screen as a seller. Extras:
 * "phoneNumReadOnly" (the phone comes from the account and cannot be changed here) and "who"
 * ("is_WX" for a WeChat sign-in).
 */
public class IdentiyShop extends MarketBaseActivity implements View.OnClickListener {

	private EditText shopname, shopno, phone;
	private Spinner provinceSpinner, citySpinner, marketSpinner;
	/**
	 * Only the value "is_WX" changes the request, by adding the WeChat fields.
	 */
	private String who;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_shop);
		who = getIntent().getStringExtra("who");
		setTooBar();
		// Called before initView, which reads mPmarketDatas, the current names and the three maps
		// straight away.
		initMarketDatas();
		initView(getIntent().getBooleanExtra("phoneNumReadOnly", false));
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("店铺信息");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView(boolean phoneNumReadOnly) {
		ImageView head = (ImageView) findViewById(R.id.shop_head);
		shopname = (EditText) findViewById(R.id.shop_name);
		shopno = (EditText) findViewById(R.id.shop_no);
		phone = (EditText) findViewById(R.id.shop_phone);
		provinceSpinner = (Spinner) findViewById(R.id.shop_province);
		citySpinner = (Spinner) findViewById(R.id.shop_city);
		marketSpinner = (Spinner) findViewById(R.id.shop_market);
		Button sub = (Button) findViewById(R.id.shop_sub);
		sub.setOnClickListener(this);

		// With a user present, the head photo is shown only when one is set, and the phone field
		// starts from the account's registered number.
		if (DemoApplication.sUser != null) {
			if (DemoApplication.sUser.getHeadphoto() != null) {
				ImageLoader.getInstance().displayImage(DemoApplication.sUser.getHeadphoto(), head);
			}
			phone.setText(DemoApplication.sUser.getRegPhoneno());
		}
		// When read-only, the field cannot be edited but its text is still sent as phoneno.
		phone.setEnabled(!phoneNumReadOnly);

		provinceSpinner.setAdapter(names(mPmarketDatas));
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The province name is stored before the city adapter is replaced, so the later
				// request sends the province that matches the shown cities.
				mCurrentPmarketName = mPmarketDatas[position];
				// A new adapter makes the city spinner report its new selection to the city
				// listener, which in turn reloads the markets, so one province pick cascades down
				// the chain.
				citySpinner.setAdapter(names(mCityMarketMap.get(mCurrentPmarketName)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The first fill uses whatever mCurrentPmarketName holds after initMarketDatas, before any
		// selection event has fired.
		citySpinner.setAdapter(names(mCityMarketMap.get(mCurrentPmarketName)));
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the name from the spinner item; this matches the map keys because the
				// adapter was built from the same array.
				mCurrentCityMarketName = (String) parent.getItemAtPosition(position);
				marketSpinner.setAdapter(names(mMarketMap.get(mCurrentCityMarketName)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		marketSpinner.setAdapter(names(mMarketMap.get(mCurrentCityMarketName)));
		marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrentMarketName = (String) parent.getItemAtPosition(position);
				// A market missing from the zipcode map leaves the code null, and that null is
				// sent as marketId.
				mCurrentMarketZipCode = mMarketZipcodeMap.get(mCurrentMarketName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * A null array gives an empty adapter, so a province with no cities shows an empty spinner
	 * instead of failing. Because onNothingSelected does nothing, the current city and market
	 * names then keep their last values.
	 */
	private ArrayAdapter<String> names(String[] names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				names == null ? new String[0] : names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.shop_sub) {
			return;
		}
		// Only the first missing input is reported. Text is trimmed first, so a name of only
		// spaces counts as empty.
		if (TextUtils.isEmpty(shopname.getText().toString().trim())) {
			Toaster.showShort(this, "请输入店铺名称");
		} else if (TextUtils.isEmpty(shopno.getText().toString().trim())) {
			Toaster.showShort(this, "请输入档口号");
		} else if (TextUtils.isEmpty(phone.getText().toString().trim())) {
			Toaster.showShort(this, "请输入手机号");
		} else if (TextUtils.isEmpty(mCurrentMarketName)) {
			Toaster.showShort(this, "请选择市场");
		} else {
			updateSellerInfo();
		}
	}

	/** 添加卖家信息: operateType "3" stores the shop and answers with the seller's record. */
	private void updateSellerInfo() {
		// The previous user is captured for the callback, because sUser is replaced there on
		// success.
		final User old = DemoApplication.sUser;
		RequestParams params = new RequestParams();
		params.put("operateType", "3");
		params.put("regid", old.getRegid());
		if ("is_WX".equals(who)) {
			params.put("openId", old.getOpenId());
			params.put("accessToken", old.getWx_access_token());
		}
		// regPhoneno is the account's number; phoneno is the number typed or shown in the form.
		params.put("regPhoneno", old.getRegPhoneno());
		params.put("phoneno", phone.getText().toString().trim());
		params.put("shopname", shopname.getText().toString().trim());
		params.put("shopno", shopno.getText().toString().trim());
		params.put("market", mCurrentMarketName);
		params.put("marketId", mCurrentMarketZipCode);
		params.put("province", mCurrentPmarketName);
		params.put("city", mCurrentCityMarketName);
		// The head photo is sent only when the account has one.
		if (old.getHeadphoto() != null) {
			params.put("headphoto", old.getHeadphoto());
		}
		// Each of the three callbacks below closes this dialog.
		DialogTools.showWaittingDialog(this);
		RestClient.post("seller/sellerInfoOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<User>>() {

			@Override
			public void onSuccess(JsonRet<User> data) {
				DialogTools.closeWaittingDialog();
				User info = data.getData();
				// Without a record, the user is left unchanged and the screen stays open.
				if (info == null) {
					Toaster.showShort(getApplicationContext(), "返回参数缺失");
					return;
				}
				// What only this phone knows is kept for the next automatic sign-in.
				info.setPassword(old.getPassword());
				// The registered phone, regid and head photo from the answer win when present; the
				// old values fill in only where the answer has null.
				if (info.getRegPhoneno() == null) {
					info.setRegPhoneno(old.getRegPhoneno());
				}
				if (info.getRegid() == null) {
					info.setRegid(old.getRegid());
				}
				// The WeChat fields are always taken from the old user, as is the password above.
				info.setOpenId(old.getOpenId());
				info.setWx_access_token(old.getWx_access_token());
				if (info.getHeadphoto() == null) {
					info.setHeadphoto(old.getHeadphoto());
				}
				// Marks the stored user as type "1" whatever the server answered.
				info.setUsertype("1");
				DemoApplication.sUser = info;
				// Persisted through Dao as well as set in memory.
				Dao.getInstance(IdentiyShop.this).saveUser(info);
				Toaster.showShort(getApplicationContext(), "店铺信息添加成功");
				// CLEAR_TOP closes any screens above an existing MainActivity in the task, and the
				// "identity" extra "1" opens it in seller mode.
				startActivity(new Intent(IdentiyShop.this, MainActivity.class).putExtra("identity", "1")
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}

			@Override
			public void onFailure(JsonRet<User> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(getApplicationContext(),
						TextUtils.isEmpty(data.getMsg()) ? "店铺信息添加失败" : data.getMsg());
			}

			@Override
			public void onError(Throwable throwable) {
				// Any error reported to onError shows the generic failure text.
				DialogTools.closeWaittingDialog();
				Toaster.showShort(getApplicationContext(), "店铺信息添加失败");
			}

			@Override
			public TypeToken<JsonRet<User>> getTypeToken() {
				return new TypeToken<JsonRet<User>>() {
				};
			}
		});
	}
}
