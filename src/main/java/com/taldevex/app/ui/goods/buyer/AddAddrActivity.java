/*
 * A buyer screen for adding a shipping address, designed to be extended. A click on save checks
 * that the receiver, phone and detail fields are filled. save then asks putOperation for the
 * operation-specific parameters, adds the signed-in user and every field, and posts to
 * buyer/shoppingAddrOperation.app. A subclass changes the title through getTitleText and what is
 * sent through putOperation, and reuses the fields, which are protected. A successful save closes
 * the screen; a failure shows the server's message.
 */
package com.taldevex.app.ui.goods.buyer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.showcity.CityBaseActivity;
import com.taldevex.app.util.Toaster;

/**
 * Description：买家模式--新增收货地址 (buyer/shoppingAddrOperation.app, operateType "1"). The
 * extra "size" is the number of saved addresses (-1 when unknown); the first address becomes the
 * default one.
 */
public class AddAddrActivity extends CityBaseActivity {

	/**
	 * These fields are protected so that a subclass sharing the activity_addr_edit layout can fill
	 * and read them.
	 */
	protected EditText username, phone, province, city, country, addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_edit);
		username = (EditText) findViewById(R.id.addr_username);
		phone = (EditText) findViewById(R.id.addr_phone);
		province = (EditText) findViewById(R.id.addr_province);
		city = (EditText) findViewById(R.id.addr_city);
		country = (EditText) findViewById(R.id.addr_country);
		addr = (EditText) findViewById(R.id.addr_detail);
		findViewById(R.id.addr_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// The title comes from an overridable method, so a subclass changes it without overriding
		// onCreate.
		setTooBar(getTitleText());
	}

	protected String getTitleText() {
		return "新增收货地址";
	}

	/** Adds operateType and what only this kind of save sends. */
	protected void putOperation(RequestParams params) {
		params.put("operateType", "1");
		// isdef is "1" when size is 0 or below and "0" otherwise. For example, size 0 gives "1",
		// size 2 gives "0", and a missing extra gives -1 and so "1".
		params.put("isdef", getIntent().getIntExtra("size", -1) <= 0 ? "1" : "0");
	}

	private void save() {
		// Only receiver, phone and detail address are required; province, city and country are
		// sent even when empty.
		if (TextUtils.isEmpty(text(username)) || TextUtils.isEmpty(text(phone)) || TextUtils.isEmpty(text(addr))) {
			Toaster.showShort(this, "请填写收货人、电话和详细地址");
			return;
		}
		RequestParams params = new RequestParams();
		// The operation parameters are put first, and the common ones below never use their keys,
		// so nothing a subclass adds is replaced.
		putOperation(params);
		// DemoApplication.sUser must hold the signed-in user; a null there throws a
		// NullPointerException before anything is sent.
		params.put("userid", DemoApplication.sUser.getId());
		params.put("userType", DemoApplication.sUser.getUsertype());
		params.put("username", text(username));
		params.put("phone", text(phone));
		params.put("province", text(province));
		params.put("city", text(city));
		params.put("country", text(country));
		params.put("addr", text(addr));
		RestClient.post("buyer/shoppingAddrOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				Toaster.showShort(AddAddrActivity.this, "保存成功");
				finish();
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				Toaster.showShort(AddAddrActivity.this, data.getMsg());
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}

	private static String text(EditText editText) {
		// Values are trimmed, so a field of only spaces counts as empty and fails the check in
		// save.
		return editText.getText().toString().trim();
	}

	private void setTooBar(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText(title);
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
