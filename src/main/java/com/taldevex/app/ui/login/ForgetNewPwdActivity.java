/*
 * Final step of a password reset: the user enters a new password twice and submits it along with
 * the phone number and SMS code received as intent extras. Both fields are re-checked after every
 * edit and whenever one gains focus. The two validators write messages into the error labels and
 * disable the finish button on failure, and it is re-enabled only when both pass. A successful
 * post to resetPwd.app opens LoginTopActivity and closes this screen, while a failure shows the
 * server's message.
 */
package com.taldevex.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

/**
 * 重置密码
 */
public class ForgetNewPwdActivity extends BaseActivity implements View.OnFocusChangeListener {
	private ImageView mForget2Head;
	private EditText mForget2Pwd, mForget2Pwd2;
	private TextView mForget2ErrorPwd, mForget2ErrorPwd2;
	private Button mForget2Over;
	/**
	 * Hold the values last read by the validators; validatePwd2 rereads both fields itself.
	 */
	private String pwd1, pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_newpwd);
		initView();
		setToolBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touming, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initView() {
		mForget2Head = (ImageView) findViewById(R.id.forget2_head);
		mForget2ErrorPwd = (TextView) findViewById(R.id.forget2_error_pwd);
		mForget2Pwd = (EditText) findViewById(R.id.forget2_pwd);
		mForget2Pwd.setOnFocusChangeListener(this);
		mForget2Pwd.addTextChangedListener(new TextWatcherError(mForget2Pwd));
		mForget2ErrorPwd2 = (TextView) findViewById(R.id.forget2_error_pwd2);
		mForget2Pwd2 = (EditText) findViewById(R.id.forget2_pwd2);
		mForget2Pwd2.setOnFocusChangeListener(this);
		mForget2Pwd2.addTextChangedListener(new TextWatcherError(mForget2Pwd2));
		mForget2Over = (Button) findViewById(R.id.forget2_over);
		mForget2Over.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetPwd();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs the same checks as the text watcher, but only when a field gains focus, so moving
		// focus refreshes the messages without any edit.
		if (v.getId() == R.id.forget2_pwd) {
			if (hasFocus) {
				if (validatePwd1()) {
					mForget2ErrorPwd.setVisibility(View.VISIBLE);
					mForget2ErrorPwd.setText(R.string.bingo_pwd1);
					if (validatePwd2()) {
						mForget2Over.setEnabled(true);
					}
				}
			}
		}
		if (v.getId() == R.id.forget2_pwd2) {
			if (hasFocus) {
				if (validatePwd2()) {
					mForget2ErrorPwd.setVisibility(View.INVISIBLE);
					mForget2ErrorPwd2.setText(R.string.bingo);
					if (validatePwd1()) {
						mForget2Over.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * The first password is not trimmed and must have at least 6 characters.
	 */
	private boolean validatePwd1() {
		pwd1 = mForget2Pwd.getText().toString();
		if (TextUtils.isEmpty(pwd1)) {
			mForget2ErrorPwd.setText(R.string.error_pwd_isnull);
			mForget2Over.setEnabled(false);
		} else if (pwd1.length() < 6) {
			mForget2ErrorPwd.setText(R.string.error_pwd_length);
			mForget2Over.setEnabled(false);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The confirmation must also have 6 or more characters and equal the first exactly, e.g.
	 * "abc123" against "abc124" fails and both labels show the mismatch message.
	 */
	private boolean validatePwd2() {
		pwd1 = mForget2Pwd.getText().toString();
		pwd2 = mForget2Pwd2.getText().toString();
		if (TextUtils.isEmpty(pwd2)) {
			mForget2ErrorPwd2.setText(R.string.error_pwd_isnull);
			mForget2Over.setEnabled(false);
		} else if (pwd2.length() < 6) {
			mForget2ErrorPwd2.setText(R.string.error_pwd_length);
			mForget2Over.setEnabled(false);
		} else if (!pwd2.equals(pwd1)) {
			mForget2ErrorPwd.setVisibility(View.VISIBLE);
			mForget2ErrorPwd.setText(R.string.error_pwd2);
			mForget2ErrorPwd2.setText(R.string.error_pwd2);
			mForget2Over.setEnabled(false);
		} else {
			return true;
		}
		return false;
	}

	private class TextWatcherError implements TextWatcher {
		private View mWatchedView;

		public TextWatcherError(View watchedView) {
			this.mWatchedView = watchedView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mWatchedView != null) {
				if (mWatchedView.getId() == R.id.forget2_pwd) {
					if (validatePwd1()) {
						mForget2ErrorPwd.setVisibility(View.VISIBLE);
						mForget2ErrorPwd.setText(R.string.bingo_pwd1);
						if (ForgetNewPwdActivity.this.validatePwd2()) {
							mForget2Over.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.forget2_pwd2) {
					if (validatePwd2()) {
						// Once the confirmation matches, the first field's label is hidden because
						// both passwords are confirmed valid.
						mForget2ErrorPwd.setVisibility(View.INVISIBLE);
						mForget2ErrorPwd2.setText(R.string.bingo);
						if (validatePwd1()) {
							mForget2Over.setEnabled(true);
						}
					}
				}
			}

		}
	}

	/** 设置ToolBar的属性 */
	public void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("重置密码");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 重置密码 */
	private void resetPwd() {
		// If either the "phone" or "code" extra is missing, the tap does nothing and shows no
		// message; the password sent is the trimmed confirmation, while validation used the
		// untrimmed text.
		String phone = getIntent().getStringExtra("phone");
		if (phone != null) {
			String securityCode = getIntent().getStringExtra("code");
			if (securityCode != null) {
				RequestParams params = new RequestParams();
				params.put("userName", phone);
				params.put("password", mForget2Pwd2.getText().toString().trim());
				params.put("securityCode", securityCode);
				// The waiting dialog stays up until one of the callbacks closes it.
				DialogTools.showWaittingDialog(this);
				RestClient.post("resetPwd.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<User>>() {
					@Override
					public void onSuccess(JsonRet<User> data) {
						DialogTools.closeWaittingDialog();
						startActivity(new Intent(ForgetNewPwdActivity.this, LoginTopActivity.class));
						finish();
					}

					@Override
					public void onFailure(JsonRet<User> data) {
						// The failure toast shows the server's message from the response body.
						Toaster.showShort(getApplicationContext(), data.getMsg());
						DialogTools.closeWaittingDialog();
					}

					@Override
					public TypeToken<JsonRet<User>> getTypeToken() {
						return new TypeToken<JsonRet<User>>() {
						};
					}

				});
			}
		}
	}
}
