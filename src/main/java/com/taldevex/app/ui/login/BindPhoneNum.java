/*
 * Lets the user held in DemoApplication.sUser attach a mobile number and a password to their
 * account. Edits to the number, code and password fields are re-validated by a watcher, and each
 * validator writes error text into a shared label and disables the submit button when its check
 * fails. Tapping the send link starts a 60-second countdown and posts the number to sms.app.
 * Submitting posts openId, number, password and code to bindPhone.app. On success the cached user
 * is updated and a full-screen popup built in initPopu confirms the bind, so initPopu must have
 * run before any bind response arrives.
 */
package com.taldevex.app.ui.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.SmsCode;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.regex.Pattern;

/**
 * 绑定手机号
 **/
public class BindPhoneNum extends BaseActivity implements View.OnClickListener {

	private EditText phone, yzm, pwd;
	private Button sub;
	private TextView songphone, songtophone, error_phone, error_yzm, error_pwd;
	/**
	 * mMobile, mCode and mPwd are overwritten by every validator call with the current field text;
	 * usertype and who come from intent extras and are read only by the popup's confirm button.
	 */
	private String mMobile, mCode, mPwd, usertype, who;
	private TimeCount time;// 计时器
	private TextView suresend;
	private LinearLayout popu_send;
	private TextView popu_context, popu_title;
	private PopupWindow popuSend;
	private ImageView head;
	private View parentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the success popup is later shown anchored to it.
		parentView = getLayoutInflater().inflate(R.layout.activity_bindphonenum,										null);
		setContentView(parentView);
		if (getIntent() != null) {
			usertype = getIntent().getStringExtra("usertype");
			who = getIntent().getStringExtra("who");
		}
		// The timer exists before any click can start it; the toolbar and popup setup need the
		// content view already set.
		time = new TimeCount(60000, 1000);
		initView();
		setTooBar();
		initPopu();
	}

	/** 设置ToolBar的属性 */
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("绑定手机号");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		head = (ImageView) findViewById(R.id.head);
		// A null head photo URL skips image loading, leaving the layout's default image.
		if (DemoApplication.sUser.getHeadphoto() != null) {
			ImageLoader.getInstance().displayImage(DemoApplication.sUser.getHeadphoto(), head);
		}
		phone = (EditText) findViewById(R.id.phone);
		phone.addTextChangedListener(new TextWatcherError(phone));
		yzm = (EditText) findViewById(R.id.yzm);
		yzm.addTextChangedListener(new TextWatcherError(yzm));
		pwd = (EditText) findViewById(R.id.pwd);
		pwd.addTextChangedListener(new TextWatcherError(pwd));
		error_pwd = (TextView) findViewById(R.id.error_pwd);
		error_phone = (TextView) findViewById(R.id.error_phone);
		songphone = (TextView) findViewById(R.id.songphone);
		songphone.setOnClickListener(this);
		error_yzm = (TextView) findViewById(R.id.error_yzm);
		songtophone = (TextView) findViewById(R.id.songtophone);
		sub = (Button) findViewById(R.id.sub);
		sub.setOnClickListener(this);
	}

	/**
	 * One instance watches each of the three fields and re-runs validation after every edit,
	 * identifying its field by view id.
	 */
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
				// The edited field is checked first and the other two only if it passes, so only
				// an edit that leaves all three valid re-enables submit; any failing validator has
				// already disabled it and set its message.
				if (mWatchedView.getId() == R.id.phone && validateMobile()) {
					error_phone.setText("");
					error_phone.setVisibility(View.VISIBLE);
					if (validatePwd()) {
						error_pwd.setText("");
						error_pwd.setVisibility(View.VISIBLE);
						if (validateCode()) {
							error_yzm.setText("");
							error_yzm.setVisibility(View.VISIBLE);
							sub.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.pwd && validatePwd()) {
					error_pwd.setText("");
					error_pwd.setVisibility(View.VISIBLE);
					if (validateMobile()) {
						error_phone.setText("");
						error_phone.setVisibility(View.VISIBLE);
						if (validateCode()) {
							error_yzm.setText("");
							error_yzm.setVisibility(View.VISIBLE);
							sub.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.yzm && validateCode()) {
					error_yzm.setText("");
					error_yzm.setVisibility(View.VISIBLE);
					if (validateMobile()) {
						error_phone.setText("");
						error_phone.setVisibility(View.VISIBLE);
						if (validatePwd()) {
							error_pwd.setText("");
							error_pwd.setVisibility(View.VISIBLE);
							sub.setEnabled(true);
						}
					}
				}
			}

		}
	}

	/**
	 * The trimmed number must be 11 digits starting with an allowed prefix from the 13, 14, 15, 17
	 * and 18 ranges, e.g. "13812345678" passes while "15412345678" fails because 154 is excluded.
	 */
	private boolean validateMobile() {
		mMobile = phone.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			error_phone.setText(R.string.error_mobile_required);
			sub.setEnabled(false);
		} else if (!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$", mMobile)) {
			error_phone.setText(R.string.error_invalid_mobile);
			sub.setEnabled(false);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The password is not trimmed and needs at least 6 characters, so "12345" fails the length
	 * check.
	 */
	private boolean validatePwd() {
		mPwd = pwd.getText().toString();
		if (TextUtils.isEmpty(mPwd)) {
			error_pwd.setText(R.string.error_pwd_isnull);
			sub.setEnabled(false);
		} else if (mPwd.length() < 6) {
			error_pwd.setText(R.string.error_pwd_length);
			sub.setEnabled(false);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The code must be exactly 4 characters; both "123" and "12345" fail.
	 */
	private boolean validateCode() {
		mCode = yzm.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			error_yzm.setText(R.string.error_code_required);
			sub.setEnabled(false);
		} else if (mCode.length() != 4) {
			error_phone.setVisibility(View.VISIBLE);
			error_yzm.setText(R.string.error_invalid_code_length);
			sub.setEnabled(false);
		} else {
			return true;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub: // 提交
			bindPhone();
			break;
		case R.id.songphone: // 发送验证码
			String PhoneNo = phone.getText().toString();
			// Only emptiness and a length of at least 11 are checked here, not the pattern; that
			// length keeps both substrings in range. For "13812345678" the label shows
			// "138****5678".
			if (!TextUtils.isEmpty(PhoneNo) && PhoneNo.length() >= 11) {
				// The countdown starts before the request so the link is disabled at once; a
				// failed request cancels it.
				time.start();
				String value1 = PhoneNo.substring(0, 3); // 第一处截取
				String value2 = PhoneNo.substring(PhoneNo.length() - 4,PhoneNo.length()); // 第二处截取
				songtophone.setText("已发送验证码到" + value1 + "****" + value2 + "的手机");
				songtophone.setVisibility(View.VISIBLE);
				GetVerificationCode(); // 获取验证码
			} else {
				Toaster.showShort(this, "请输入正确的手机号");
			}
			break;
		default:
			break;
		}
	}

	/** 获取短信验证码 */
	private void GetVerificationCode() {
		// Sends the trimmed number with type "1"; success needs no handling because the countdown
		// is already running.
		RequestParams params = new RequestParams();
		params.put("phoneno", phone.getText().toString().trim());
		params.put("type", "1");
		RestClient.post("sms.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<SmsCode>>() {
					@Override
					public void onSuccess(JsonRet<SmsCode> data) {
					}

					@Override
					public void onFailure(JsonRet<SmsCode> data) {
						Toaster.showLong(BindPhoneNum.this, "获取验证码失败,请重试");
						time.cancel();
						// cancel only stops further ticks, so onFinish is called directly to
						// restore the link's text, colour and clickability.
						time.onFinish();
					}

					@Override
					public TypeToken<JsonRet<SmsCode>> getTypeToken() {
						return new TypeToken<JsonRet<SmsCode>>() {
						};
					}
				});
	}

	/** class description 继承啊CountDownTimer的计时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Each tick keeps the link disabled and shows whole seconds left by integer division, e.g.
		 * 42500 ms shows 42.
		 */
		public void onTick(long millisUntilFinished) {
			songphone.setClickable(false);
			songphone.setEnabled(false);
			songphone.setText("(" + millisUntilFinished / 1000 + "秒)重新获取验证码");
			songphone.setTextColor(getResources().getColor(R.color.grey));
		}

		public void onFinish() {
			songphone.setText("点击获取验证码");
			songphone.setClickable(true);
			songphone.setEnabled(true);
			songphone.setTextColor(getResources().getColor(R.color.greengood));
		}
	}

	/** 绑定手机号 */
	private void bindPhone() {
		// Reached only through the submit button, which the validators enable; the number is sent
		// untrimmed here, unlike in the code request.
		RequestParams params = new RequestParams();
		params.put("openId", DemoApplication.sUser.getOpenId());
		params.put("userName", phone.getText().toString());
		params.put("password", pwd.getText().toString());
		params.put("securityCode", yzm.getText().toString());
		params.put("type", "1");
		RestClient.post("bindPhone.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
					@Override
					public void onSuccess(JsonRet<Void> data) {
						// The cached user takes the field values as they are when the response
						// arrives.
						DemoApplication.sUser.setPassword(pwd.getText().toString());
						DemoApplication.sUser.setRegPhoneno(phone.getText().toString());
						popu_context.setText("您已可使用手机: " + phone.getText().toString() + " 登录,请妥善保存密码");
						// The content slides in with an animation while the popup is shown centred
						// over the activity's root view.
						popu_send.startAnimation(AnimationUtils.loadAnimation(BindPhoneNum.this,R.anim.activity_translate_in));
						popuSend.showAtLocation(parentView, Gravity.CENTER, 0, 0);
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
						Toaster.showLong(BindPhoneNum.this, "绑定手机号码失败,请重试");
						// The countdown is reset so the user can ask for a fresh code after a
						// failed bind.
						time.cancel();
						time.onFinish();
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}
				});
	}

	/** 绑定成功提示框 */
	private void initPopu() {
		// Builds the success popup once; it fills the screen, takes focus and can be dismissed by
		// touching outside.
		popuSend = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popu_one_choice, null);
		popu_send = (LinearLayout) view.findViewById(R.id.pupu_send);
		popuSend.setWidth(LayoutParams.MATCH_PARENT);
		popuSend.setHeight(LayoutParams.MATCH_PARENT);
		popuSend.setBackgroundDrawable(new BitmapDrawable());
		popuSend.setFocusable(true);
		popuSend.setOutsideTouchable(true);
		popuSend.setContentView(view);
		suresend = (TextView) view.findViewById(R.id.sure);
		suresend.setText("确定");
		popu_context = (TextView) view.findViewById(R.id.popu_context);
		popu_title = (TextView) view.findViewById(R.id.popu_title);
		popu_title.setText("绑定成功");
		suresend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuSend.dismiss();
				popu_send.clearAnimation();
				// For usertype "1" the flow continues to IdentiyShop with the number marked
				// read-only and the who extra passed on; in every case this activity then closes.
				if ("1".equals(usertype)) {
					startActivity(new Intent(BindPhoneNum.this, IdentiyShop.class)
							.putExtra("phoneNumReadOnly", true).putExtra("who", who));
				}
				finish();
			}
		});
	}

}
