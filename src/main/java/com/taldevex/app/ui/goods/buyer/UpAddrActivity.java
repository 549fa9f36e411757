/*
 * Reuses the AddAddrActivity form to edit an existing address. After the parent's onCreate, the
 * form is filled from the "message" Bundle and the address id is kept. The overrides give the
 * title and add operateType "2" with that id to the params.
 */
package com.taldevex.app.ui.goods.buyer;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;

/**
 * Description：修改收货地址 (buyer/shoppingAddrOperation.app, operateType "2"). The extra
 * "message" is a Bundle with the address: username, phone, id, province, city, country, addr.
 */
public class UpAddrActivity extends AddAddrActivity {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle message = getIntent().getBundleExtra("message");
		// Without the Bundle, the form stays as the parent left it and id stays null, so
		// putOperation sends a null id.
		if (message != null) {
			id = message.getString("id");
			username.setText(message.getString("username"));
			phone.setText(message.getString("phone"));
			province.setText(message.getString("province"));
			city.setText(message.getString("city"));
			country.setText(message.getString("country"));
			addr.setText(message.getString("addr"));
		}
	}

	@Override
	protected String getTitleText() {
		return "修改收货地址";
	}

	@Override
	protected void putOperation(RequestParams params) {
		params.put("operateType", "2");
		params.put("id", id);
	}
}
