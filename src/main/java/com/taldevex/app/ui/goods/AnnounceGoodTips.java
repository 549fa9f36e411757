/*
 * A screen for publishing the tip shown with one goods item. On creation it reads the "goodid"
 * extra, wires the submit button and toolbar, then fetches the current tip with loadTip and puts
 * it into the text field. Submitting trims the text, refuses an empty one, and posts the goods id,
 * the signed-in user's id and the text to goods/insertGoodMessage.app. A successful post closes
 * the screen.
 */
package com.taldevex.app.ui.goods;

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
import com.taldevex.app.entity.GoodTips;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

/**
 * 发布贴士: the seller writes the tip shown with the goods in the extra "goodid" (read back by
 * goods/getGoodMessageByGoodid.app, which also fills the field with the current tip).
 */
public class AnnounceGoodTips extends BaseActivity {

	private String goodid;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce_good_tips);
		// The same goodid is sent both when loading the current tip and when publishing a new one.
		goodid = getIntent().getStringExtra("goodid");
		content = (EditText) findViewById(R.id.tip_content);
		findViewById(R.id.tip_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				announce();
			}
		});
		setTooBar();
		// loadTip runs after the views are bound because its callback writes into content. When
		// the answer arrives it replaces whatever is in the field at that moment.
		loadTip();
	}

	private void loadTip() {
		RequestParams params = new RequestParams();
		params.put("goodid", goodid);
		RestClient.post("goods/getGoodMessageByGoodid.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<GoodTips>>() {
			@Override
			public void onSuccess(JsonRet<GoodTips> data) {
				// A missing data object or a null message leaves the field as it is, for example
				// empty for goods without a tip.
				if (data.getData() != null && data.getData().getMessage() != null) {
					content.setText(data.getData().getMessage());
				}
			}

			// A failed load is silent; the user can still write and submit a tip.
			@Override
			public void onFailure(JsonRet<GoodTips> data) {
			}

			@Override
			public TypeToken<JsonRet<GoodTips>> getTypeToken() {
				// Creating an anonymous TypeToken subclass keeps the full generic type
				// JsonRet<GoodTips>, which Gson needs to deserialize the answer.
				return new TypeToken<JsonRet<GoodTips>>() {
				};
			}
		});
	}

	private void announce() {
		// The text is trimmed before the check, so a message of only spaces counts as empty and is
		// never sent.
		String message = content.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			Toaster.showShort(this, "请输入贴士内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("goodid", goodid);
		// DemoApplication.sUser must hold the signed-in user here; if it is null, this line throws
		// a NullPointerException.
		params.put("userid", DemoApplication.sUser.getId());
		params.put("message", message);
		RestClient.post("goods/insertGoodMessage.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				Toaster.showShort(AnnounceGoodTips.this, "贴士发布成功");
				finish();
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				// On failure the screen stays open and shows the message returned in the response.
				Toaster.showShort(AnnounceGoodTips.this, data.getMsg());
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("发布贴士");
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
