package com.taldevex.app.ui.redbag;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

/**
 * Withdrawal screen for either the red-packet or the balance. The "type" extra picks the endpoint,
 * the title and where the account and name shown come from.
 */
public class Withdrawals extends BaseActivity{
	private Button withdrawal_btn;
	/**
	 * 1->红包提现；2->余额提现；3->自定义红包；4->自定义余额
	 */
	private String type = "";
	private String alipayAcc = "";
	private String realname = "";
	private String hongbao = "";
	private String yue = "";
	private TextView withdrawal_name,withdrawal_for;
	private EditText money_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_withdrawals);
		// Any extra that is absent leaves its field null, not "". The TextUtils checks below treat
		// null and empty alike.
		if(getIntent() != null){
			type = getIntent().getStringExtra("type");
			alipayAcc = getIntent().getStringExtra("alipayAcc");
			realname = getIntent().getStringExtra("realname");
			hongbao = getIntent().getStringExtra("hongbao");
			yue = getIntent().getStringExtra("yue");
		}
		setTooBar();
		initView();
	}

	private void initView() {
		withdrawal_name = (TextView) findViewById(R.id.withdrawal_name);
		withdrawal_for = (TextView) findViewById(R.id.withdrawal_for);
		money_num = (EditText) findViewById(R.id.money_num);
		// Types 1 and 2 show the account and real name of the signed-in user. Types 3 and 4 show
		// the values passed in the intent. An unknown type leaves both fields and the amount
		// blank.
		if (TextUtils.equals(type, "1")) {// 获取用户信息自定义红包
			withdrawal_name.setText(DemoApplication.sUser.getAlipayAcc());
			withdrawal_for.setText(DemoApplication.sUser.getRealname());
			// The amount is only prefilled when an amount was passed. Otherwise the hint or empty
			// field is left for the user.
			if(!TextUtils.isEmpty(hongbao)){
				money_num.setText(hongbao);
			}
		} else if (TextUtils.equals(type, "2")) {// 获取用户信息自定义用户余额
			withdrawal_name.setText(DemoApplication.sUser.getAlipayAcc());
			withdrawal_for.setText(DemoApplication.sUser.getRealname());
			if(!TextUtils.isEmpty(yue)){
				money_num.setText(yue);
			}
		} else if (TextUtils.equals(type, "3")) {//用户传参自定义红包
			withdrawal_name.setText(alipayAcc);
			withdrawal_for.setText(realname);
			if(!TextUtils.isEmpty(hongbao)){
				money_num.setText(hongbao);
			}
		} else if (TextUtils.equals(type, "4")) {//用户传参自定义余额
			withdrawal_name.setText(alipayAcc);
			withdrawal_for.setText(realname);
			if(!TextUtils.isEmpty(yue)){
				money_num.setText(yue);
			}
		}
		
		withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
		withdrawal_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a signed-in user the click does nothing, because regid comes from that
				// user.
				if(DemoApplication.sUser != null){
					String regid = DemoApplication.sUser.getRegid();
					// The account and name are read back from the on-screen fields, so types 1 to
					// 4 all send whatever is currently displayed.
					String alipayValues = withdrawal_name.getText().toString();
					String realNameValues = withdrawal_for.getText().toString();

					// An empty amount field sends 0.0 instead of being blocked here. For example,
					// "12.5" is sent as 12.5.
					Double moneyValues = 0.0;
					if(!TextUtils.isEmpty(money_num.getText().toString())){
						moneyValues = Double.valueOf(money_num.getText().toString());
					}

					// Types 1 and 3 go to the red-packet endpoint, and types 2 and 4 go to the
					// balance endpoint. Any other type sends nothing.
					if (TextUtils.equals(type, "1")||TextUtils.equals(type, "3")) {
						withDrawHB(regid, moneyValues, alipayValues, realNameValues);
					} else if (TextUtils.equals(type, "2")||TextUtils.equals(type, "4")) {
						withDrawBalance(regid, moneyValues, alipayValues, realNameValues);
					}
				}
			}
		});
	}
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		// With no type or an unknown type, the title keeps whatever the layout set.
		if (!TextUtils.isEmpty(type)) {
			if (TextUtils.equals(type, "1")||TextUtils.equals(type, "3")) {
				mTitleBar.setText("红包提现");
			} else if (TextUtils.equals(type, "2")||TextUtils.equals(type, "4")) {
				mTitleBar.setText("余额提现");
			} 
		}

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
	
	
	
	/**
	 * 提现红包
	 */
	private void withDrawHB(String regid,double amount,String alipayAcc,String realname) {
		RequestParams params = new RequestParams();
		params.put("regid", regid);
		params.put("alipayAcc", alipayAcc);
		params.put("amount",amount);
		params.put("realname", realname);

		ULog.e("params = "+params);
		// The wait dialog must be closed in both callbacks, or it stays on screen.
		DialogTools.showWaittingDialog(this);
		RestClient.post("withDrawHB.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
					@Override
					public void onSuccess(JsonRet<Void> data) {
						DialogTools.closeWaittingDialog();
						Log.e("成功", "data = " + data);
						Toaster.showShort(Withdrawals.this, data.getMsg());
						finish();
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
						Log.e("失败", "data = " + data);
						DialogTools.closeWaittingDialog();
						Toaster.showShort(Withdrawals.this, data.getMsg());
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}

				});
	}

	/**
	 * 提现余额
	 */
	private void withDrawBalance(String regid,double amount,String alipayAcc,String realname) {
		RequestParams params = new RequestParams();
		params.put("regid", regid);
		params.put("alipayAcc", alipayAcc);
		params.put("amount",amount);
		params.put("realname", realname);

		DialogTools.showWaittingDialog(this);
		RestClient.post("withDrawBalance.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
					@Override
					public void onSuccess(JsonRet<Void> data) {
						DialogTools.closeWaittingDialog();
						Log.e("成功", "data = " + data);
						Toaster.showShort(Withdrawals.this, data.getMsg());
						finish();
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
						Log.e("失败", "data = " + data);
						Toaster.showShort(Withdrawals.this, data.getMsg());
						DialogTools.closeWaittingDialog();
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}

				});
	}

}
