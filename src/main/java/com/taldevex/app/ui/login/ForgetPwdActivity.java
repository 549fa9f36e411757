/*
 * Runs the first step of password recovery. The user enters a phone number, requests an SMS code
 * and types it in. The server then checks the code before the screen for a new password opens.
 * Focus changes and text edits both go through the two validators; on failure these write error
 * text and disable Next, so Next is re-enabled only once both fields pass. The send link starts a
 * 60-second TimeCount that locks the link, and the countdown is cut short if the SMS request
 * fails. A verified phone and code are passed on as intent extras, and this screen then closes.
 */
package com.taldevex.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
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
import com.taldevex.app.entity.SmsCode;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private ImageView mForgetHead;
	private TextView mForgetErrorPhone;
	private EditText mForgetPhone;
	private TextView forget_error_yzm;
	private EditText mForgetYZM;
	private TextView mForgetSong;
	private Button mForgetNext;
	private TextView mForgerSongToPhone;
	private String mMobile;
	private String mCode;
	private String mVerificationCode;// 验证码
	/**
	 * Created once in onCreate; its callbacks alone drive the send link's enabled state, colour
	 * and label.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_forget);
		// 60000 ms in total with a 1000 ms interval gives about one tick per second for one
		// minute.
		time = new TimeCount(60000, 1000);
		initView();
		setTooBar();
	}

	private void initView() {
		mForgetHead = (ImageView) findViewById(R.id.forget_head);
		mForgetErrorPhone = (TextView) findViewById(R.id.forget_error_phone);
		mForgetPhone = (EditText) findViewById(R.id.forget_phone);
		mForgetPhone.setOnFocusChangeListener(this);
		// Each field gets its own watcher that keeps the view, so afterTextChanged can tell which
		// field changed.
		mForgetPhone.addTextChangedListener(new TextWatcherError(mForgetPhone));
		forget_error_yzm = (TextView) findViewById(R.id.forget_error_yzm);
		mForgetYZM = (EditText) findViewById(R.id.forget_yzm);
		mForgetYZM.setOnFocusChangeListener(this);
		mForgetYZM.addTextChangedListener(new TextWatcherError(mForgetYZM));
		mForgetSong = (TextView) findViewById(R.id.forget_song);
		mForgetNext = (Button) findViewById(R.id.forget_next);
		mForgerSongToPhone = (TextView) findViewById(R.id.forger_songtophone);

		// The "code sent to" notice stays hidden until a send is triggered.
		mForgerSongToPhone.setVisibility(View.GONE);
		mForgetSong.setOnClickListener(this);
		mForgetNext.setOnClickListener(this);
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("忘记密码");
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

	/**
	 * 客户端唯一验证
	 */
	private boolean validateMobile() {
		// Returns true only for a non-empty string that matches the pattern. Either failure writes
		// its own error text and disables Next, but success leaves Next and the label untouched,
		// so callers decide.
		boolean isSuccess = false;
		mMobile = mForgetPhone.getText().toString();
		if (TextUtils.isEmpty(mMobile)) {
			mForgetErrorPhone.setText(R.string.error_mobile_required);
			mForgetNext.setEnabled(false);
		} else if (!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$", mMobile)) {
			mForgetErrorPhone.setText(R.string.error_invalid_mobile);
			mForgetNext.setEnabled(false);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 客户端唯一验证
	 */
	private boolean validateCode() {
		boolean isSuccess = false;
		mCode = mForgetYZM.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			forget_error_yzm.setText(R.string.error_code_required);
			mForgetNext.setEnabled(false);
		} else if (mCode.length() != 4) {
			mForgetErrorPhone.setVisibility(View.VISIBLE);
			forget_error_yzm.setText(R.string.error_invalid_code_length);
			mForgetNext.setEnabled(false);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 输入框焦点监听
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each branch validates the focused field first and then the other one, so Next is enabled
		// only when both pass; a failing validator has already disabled it.
		if (v.getId() == R.id.forget_phone && hasFocus) {
			if (validateMobile()) {
				mForgetErrorPhone.setText(R.string.bingo_mobile);
				mForgetErrorPhone.setVisibility(View.VISIBLE);
				if (validateCode()) {
					mForgetNext.setEnabled(true);
				}
			}
		}
		if (v.getId() == R.id.forget_yzm && hasFocus) {
			if (validateCode()) {
				// A valid code hides the phone status label that the phone branch shows.
				mForgetErrorPhone.setVisibility(View.INVISIBLE);
				if (validateMobile()) {
					mForgetNext.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_song:
			String phoneno = mForgetPhone.getText().toString();// 获取文本框的对象
			// Only the length (at least 11) is checked here, not validateMobile's pattern. The
			// mask keeps the first three and last four characters, so 13812345678 shows as
			// 138****5678.
			if(!TextUtils.isEmpty(phoneno)&&phoneno.length()>=11){
				// The timer starts before the request so the link locks at once;
				// GetVerificationCode stops it again on failure.
				time.start();
			String value1 = phoneno.substring(0, 3);
			String value2 = phoneno.substring(phoneno.length() - 4, phoneno.length());
			mForgerSongToPhone.setText("已发送验证码到" + value1 + "****" + value2 + "的手机");
			mForgerSongToPhone.setVisibility(View.VISIBLE);
			GetVerificationCode();
			}else{
				Toaster.showShort(ForgetPwdActivity.this, "请输入正确的手机号");
			}
			break;
		case R.id.forget_next:
			validateSecurityCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证录入的短信验证码
	 */
	private void validateSecurityCode() {
		RequestParams params = new RequestParams();
		params.put("userName", mForgetPhone.getText().toString().trim());
		// Kept in a field so the success callback forwards exactly the code that was sent.
		mVerificationCode = mForgetYZM.getText().toString().trim();
		params.put("securityCode", mVerificationCode);
		params.put("type", "2");
		DialogTools.showWaittingDialog(ForgetPwdActivity.this);
		RestClient.post("validateCode.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<User>>() {
					@Override
					public void onSuccess(JsonRet<User> data) {
						// The verified phone and code go to the next screen as the extras "phone"
						// and "code". This screen then finishes, so Back doesn't return to it.
						DialogTools.closeWaittingDialog();
						Intent intent = new Intent(ForgetPwdActivity.this, ForgetNewPwdActivity.class);
						intent.putExtra("phone", mForgetPhone.getText().toString().trim());
						intent.putExtra("code", mVerificationCode);
						startActivity(intent);
						ForgetPwdActivity.this.finish();
					}
					@Override
					public void onFailure(JsonRet<User> data) {
						// Shows the server's message from the response; the wait dialog is closed
						// in both callbacks.
						Toaster.showShort(
								getApplicationContext(), data.getMsg());
						DialogTools.closeWaittingDialog();
					}
					@Override
					public TypeToken<JsonRet<User>> getTypeToken() {
						return new TypeToken<JsonRet<User>>() {
						};
					}
				});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touming, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 向server请求获取短信验证码
	 * */
	private void GetVerificationCode() {
		RequestParams params = new RequestParams();
		params.put("phoneno",mForgetPhone.getText().toString().trim());
		params.put("type", "2");
		RestClient.post("sms.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<SmsCode>>() {
			
					// Nothing to do on success, because the countdown already started in onClick.
					@Override
					public void onSuccess(JsonRet<SmsCode> data) {
				
					}
					@Override
					public void onFailure(JsonRet<SmsCode> data) {
						Toaster.showLong(getApplicationContext(), "获取验证码失败,请重试");
						// CountDownTimer.cancel() does not call onFinish, so it is called by hand
						// to restore the link at once rather than after the full minute.
						time.cancel();
						time.onFinish();
					}
					@Override
					public TypeToken<JsonRet<SmsCode>> getTypeToken() {
						return new TypeToken<JsonRet<SmsCode>>() {};
					}
					});
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Turns the link back into a resend action once the minute ends or the send fails.
			mForgetSong.setText("重新验证");
			mForgetSong.setClickable(true);
			mForgetSong.setEnabled(true);
			mForgetSong.setTextColor(getResources().getColor(R.color.greengood));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mForgetSong.setClickable(false);
			mForgetSong.setEnabled(false);
			// Integer division gives whole seconds left; for example, 45300 ms shows as (45秒).
			mForgetSong.setText("(" + millisUntilFinished / 1000 + "秒)" + "重新获取验证码");
			mForgetSong.setTextColor(getResources().getColor(R.color.grey));
		}
	}
	/**
	 * 输入监听
	 */
	private class TextWatcherError implements TextWatcher {
		/**
		 * The field this watcher belongs to; if it is null, afterTextChanged does nothing.
		 */
		private View mWatchedView;

		public TextWatcherError(View watchedView) {
			mWatchedView = watchedView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the same pairing as onFocusChange, but runs on every edit, so Next follows the
			// typing and not only focus changes.
			if (mWatchedView != null) {
				if (mWatchedView.getId() == R.id.forget_phone
						&& validateMobile()) {
					mForgetErrorPhone.setText(R.string.bingo_mobile);
					mForgetErrorPhone.setVisibility(View.VISIBLE);
					if (validateCode()) {
						mForgetNext.setEnabled(true);
					}
				}
				if (mWatchedView.getId() == R.id.forget_yzm && validateCode()) {
					mForgetErrorPhone.setVisibility(View.INVISIBLE);
					if (validateMobile()) {
						mForgetNext.setEnabled(true);
					}
				}
			}
		}
	}

}
