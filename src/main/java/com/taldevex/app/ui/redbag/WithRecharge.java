/*
 * onCreate binds the form, wires the button and requests the balance once. recharge checks the
 * typed amount, posts it for the logged-in user's regid and closes the screen when the server
 * accepts it. Both requests need DemoApplication.sUser and do nothing without it.
 */
package com.taldevex.app.ui.redbag;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.RedBag;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

/**
 * 余额充值: shows the wallet balance (queryAccount.app) and adds the amount typed in to it
 * (rechargeBalance.app). A plain form: the server records the recharge, no payment is made here.
 */
public class WithRecharge extends BaseActivity {
	private TextView recharge_balance;
	private EditText recharge_money;
	private Button recharge_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_recharge);
		setTooBar();
		recharge_balance = (TextView) findViewById(R.id.recharge_balance);
		recharge_money = (EditText) findViewById(R.id.recharge_money);
		recharge_btn = (Button) findViewById(R.id.recharge_btn);
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
		// The balance is loaded once when the screen opens. Because a successful recharge closes
		// the screen, it is never reloaded here.
		queryAccount();
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("余额充值");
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touming, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void queryAccount() {
		// Without a logged-in user the balance text keeps its layout value.
		if (DemoApplication.sUser == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("regid", DemoApplication.sUser.getRegid());
		RestClient.get("queryAccount.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<RedBag>>() {
			@Override
			public void onSuccess(JsonRet<RedBag> data) {
				// Missing data shows ￥0.00; a balance of 12.5 shows ￥12.50.
				double balance = data.getData() == null ? 0 : data.getData().getBalance();
				recharge_balance.setText("￥" + String.format("%.2f", balance));
			}

			@Override
			public void onFailure(JsonRet<RedBag> data) {
				// A failed query leaves the recharge form usable.
				Toaster.showShort(WithRecharge.this, data.getMsg());
			}

			@Override
			public TypeToken<JsonRet<RedBag>> getTypeToken() {
				return new TypeToken<JsonRet<RedBag>>() {
				};
			}
		});
	}

	private void recharge() {
		if (DemoApplication.sUser == null) {
			return;
		}
		// Empty or unparsable text becomes 0, so the check below rejects it. For example, "abc"
		// and "-5" are refused, while "10" is sent as "10.0".
		String money = recharge_money.getText().toString().trim();
		double amount;
		try {
			amount = TextUtils.isEmpty(money) ? 0 : Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			Toaster.showShort(this, "请输入充值金额");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("regid", DemoApplication.sUser.getRegid());
		params.put("amount", String.valueOf(amount));
		// The button stays enabled during the request.
		DialogTools.showWaittingDialog(this);
		RestClient.post("rechargeBalance.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(WithRecharge.this, data.getMsg());
				// The server's message is shown before closing, so the user sees the result.
				finish();
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				// The screen stays open with the typed amount for another try.
				Toaster.showShort(WithRecharge.this, data.getMsg());
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}
}
