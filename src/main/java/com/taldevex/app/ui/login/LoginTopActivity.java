/*
 * Runs a two-page pager that holds phone login, a phone registration split into two steps, and
 * Weixin OAuth login, all on one screen. onCreate must build the indicator, the tabs and the pager
 * before getLastAccount pre-fills the login form, because the field references are only looked up
 * while the pages are inflated. Focus and text listeners rerun the validators. The validators
 * write the error labels and toggle the submit buttons. checkRegistered then asks the server
 * whether a phone exists, which either gates login or moves registration to its password step. A
 * successful login or registration stores the user in DemoApplication.sUser, opens the identity or
 * main screen, and signs in to the chat SDK through loginEM.
 */
package com.taldevex.app.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.taldevex.app.R;
import com.taldevex.app.db.Dao;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.SmsCode;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.DemoHXSDKHelper;
import com.taldevex.app.ui.negotiate.chat.db.UserDao;
import com.taldevex.app.ui.negotiate.chat.lib.controller.HXSDKHelper;
import com.taldevex.app.ui.settings.AboutWe;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 登录 or 注册
 */
@SuppressLint("InflateParams")
public class LoginTopActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener
{

	private ViewPager viewPager;// 页卡内容
	private List<View> views;// Tab页面列表
	private View view1 = null, view2 = null;// 各个页卡
	private LinearLayout mLoginTv, mZhuCeTv;

	private ImageView imageView;// 动画图片
	/**
	 * Left shift of the indicator arrow. InitImageView sets it once, and MyOnPageChangeListener
	 * reads it when it is constructed.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the indicator currently sits under. onPageSelected animates from it and then overwrites
	 * it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW; // 图片宽度

	private ImageView weixin_login, weixin_login_reg;
	private String uname, pwd;
	private Button mLoginSub;

	private EditText mLoginPhone, mLoginPwd;
	/**
	 * Both validateMobile and validateRegMobile write this field, so it holds whichever phone
	 * field was validated last.
	 */
	private String mMobile;
	private String mPwd;
	private TextView mLoginErrorPhone, mLoginErrorPwd, login_forget_pwd;
	private ImageView mLoginHead;

	// 第二步注册
	private EditText mRegYzm, mRegPhone, mRegYqm;
	private TextView mRegSongPhone, mRegErrorPhone, mRegErrorYzm, mRegSongToPhone,
			mRegErrorYqm;
	private ImageView mRegHead;
	private String mCode;
	private Button mRegSub;

	/**
	 * 第三步注册 输入新密码
	 */
	private RelativeLayout mRegisterNewPwd;
	private ImageView mReg2Head;
	private EditText mReg2Pwd, mReg2Pwd2;
	private TextView mReg2ErrorPwd, mReg2ErrorPwd2;
	private Button mReg2Over;
	/**
	 * Filled by validatePwd1 and validatePwd2 from the two password boxes of the final
	 * registration step.
	 */
	private String pwd1, pwd2;

	private TextView xieyi;

	/**
	 * Cooldown for the send-code button. It starts on each send and is ended early when the SMS
	 * request fails.
	 */
	private TimeCount time;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	// 微信登录处理
	private UMWXHandler wxHandler;
	/**
	 * Both values are taken from the OAuth result bundle and attached to the user once the server
	 * accepts the openid.
	 */
	private String wx_openid, wx_access_token;
	/** 注册时保存的手机验证码发送到的手机号 */
	private String mVerificationCode_phone;
	private ScrollView mRegisterLayout;
	/**
	 * Becomes "is_Wx" only after the Weixin server login answers. That value makes loginEM save
	 * just the chat user name and skip the password.
	 */
	private String is_Wx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_top_view);
		// 60000 ms in 1000 ms steps gives one onTick per second for a one-minute cooldown.
		time = new TimeCount(60000, 1000);
		// The arrow width and offset must exist before InitViewPager builds
		// MyOnPageChangeListener, whose step size is fixed at construction.
		InitImageView();
		InitTextView();
		InitViewPager();
		// Runs last because it writes into mLoginPhone and mLoginPwd, which are only assigned
		// while the login page is inflated.
		getLastAccount();
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView()
	{
		imageView = (ImageView) findViewById(R.id.sanjiao);
		// The width of the raw drawable is used as the arrow width in the step math.
		bmpW = BitmapFactory
				.decodeResource(getResources(), R.drawable.sanjiao).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels; // 获取分辨率宽度
		// For example, screenW 1080 and bmpW 60 give (1080 - 60) / 4 = 255 px, which is the
		// arrow's starting shift from the left edge.
		offset = ((screenW / 1) - bmpW) / 4; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix); // 设置动画初始位置
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated here but are only attached to the pager when the adapter's
		// instantiateItem adds them.
		view1 = inflater.inflate(R.layout.activity_login, null);
		view2 = inflater.inflate(R.layout.activity_registered, null);
		views.add(view1);
		views.add(view2);

		// Both pages are wired before the adapter is set, so every field reference exists before
		// either page can be shown.
		loginActivity(view1);
		registerActivity(view2);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// Starts on the login page. Index 0 matches the initial currIndex, so the first animation
		// starts from position 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 第一个view 用户登录界面
	 * 
	 * @param view
	 */
	public void loginActivity(View view)
	{
		mLoginHead = (ImageView) view.findViewById(R.id.login_head);
		mLoginPhone = (EditText) view.findViewById(R.id.login_phone);
		mLoginPhone.setTypeface(Typeface.MONOSPACE);
		// Each watched input gets both a focus listener (onFocusChange) and a TextWatcherError.
		// Both run the same validator pairs.
		mLoginPhone.setOnFocusChangeListener(this);
		mLoginPhone.addTextChangedListener(new TextWatcherError(mLoginPhone));
		mLoginErrorPhone = ((TextView) view.findViewById(R.id.login_error_phone));
		mLoginPwd = (EditText) view.findViewById(R.id.login_pwd);
		mLoginPwd.setTypeface(Typeface.MONOSPACE);
		mLoginPwd.setOnFocusChangeListener(this);
		mLoginPwd.addTextChangedListener(new TextWatcherError(mLoginPwd));
		mLoginErrorPwd = ((TextView) view.findViewById(R.id.login_error_pwd));
		mLoginSub = (Button) view.findViewById(R.id.login_sub);
		mLoginSub.setOnClickListener(this);
		weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		// 忘记密码
		login_forget_pwd = (TextView) view.findViewById(R.id.login_forget_pwd);
		login_forget_pwd.setOnClickListener(this);
	}

	/**
	 * 用户注册第一步
	 * 
	 * @param view
	 */
	public void registerActivity(View view)
	{
		mRegisterLayout = (ScrollView) view.findViewById(R.id.register_layout);
		mRegHead = (ImageView) view.findViewById(R.id.reg_head);
		mRegErrorPhone = ((TextView) view.findViewById(R.id.reg_error_phone));
		mRegPhone = (EditText) view.findViewById(R.id.reg_phone);
		mRegPhone.setOnFocusChangeListener(this);
		mRegPhone.addTextChangedListener(new TextWatcherError(mRegPhone));
		// The invitation-code field has no listeners. Its text is only read when registered()
		// sends it as orangeKey.
		mRegYqm = (EditText) view.findViewById(R.id.reg_yqm);// 邀请码
		mRegErrorYqm = ((TextView) view.findViewById(R.id.reg_error_yqm));
		mRegYzm = (EditText) view.findViewById(R.id.reg_yzm);//验证码
		mRegErrorYzm = ((TextView) view.findViewById(R.id.reg_error_yzm));
		mRegYzm.setOnFocusChangeListener(this);
		mRegYzm.addTextChangedListener(new TextWatcherError(mRegYzm));

		mRegSongPhone = (TextView) view.findViewById(R.id.reg_songphone);//获取验证码按钮
		mRegSongToPhone = (TextView) view.findViewById(R.id.reg_songtophone);//验证码发送到某手机号
		mRegSub = (Button) view.findViewById(R.id.reg_sub);
		weixin_login_reg = (ImageView) view.findViewById(R.id.weixin_login_reg);
		weixin_login_reg.setOnClickListener(this);
		// The password step lives inside the same page. Only visibility changes switch between
		// steps, driven by the flag 2 result of checkRegistered.
		mRegisterNewPwd = (RelativeLayout) view
				.findViewById(R.id.register_newpwd);
		mReg2Head = (ImageView) view.findViewById(R.id.reg2_head);
		mReg2Pwd = (EditText) view.findViewById(R.id.reg2_pwd);//密码输入框
		mReg2Pwd.setOnFocusChangeListener(this);
		mReg2Pwd.addTextChangedListener(new TextWatcherError(mReg2Pwd));
		mReg2ErrorPwd = ((TextView) view.findViewById(R.id.reg2_error_pwd));
		mReg2Pwd2 = (EditText) view.findViewById(R.id.reg2_pwd2);//确认密码输入框
		mReg2Pwd2.setOnFocusChangeListener(this);
		mReg2Pwd2.addTextChangedListener(new TextWatcherError(mReg2Pwd2));
		mReg2ErrorPwd2 = ((TextView) view.findViewById(R.id.reg2_error_pwd2));
		mReg2Over = (Button) view.findViewById(R.id.reg2_over);//注册完成按钮

		xieyi = (TextView) view.findViewById(R.id.xieyi);

		// 默认第一个
		mRegisterLayout.setVisibility(View.VISIBLE);
		mRegisterNewPwd.setVisibility(View.GONE);
		// 默认隐藏验证码已发送
		mRegSongToPhone.setVisibility(View.GONE);

		xieyi.setOnClickListener(this);
		mRegSub.setOnClickListener(this);
		mRegSongPhone.setOnClickListener(this);
		mReg2Over.setOnClickListener(this);
	}

	/**
	 * Trims the login phone into mMobile. It accepts a three-character prefix from the listed
	 * 13/14/15/17/18 groups followed by eight digits. For example, 13812345678 passes, while
	 * 15412345678 fails because 4 is excluded after 15. On failure it writes the reason and
	 * disables the login button. On success it leaves the button alone, so callers enable it only
	 * after the partner field also passes.
	 */
	private boolean validateMobile()
	{
		boolean validate = false;
		mMobile = mLoginPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile))
		{
			mLoginErrorPhone.setText(R.string.error_mobile_required);
			mLoginSub.setEnabled(false);
		} else if (!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$", mMobile))
		{
			mLoginErrorPhone.setText(R.string.error_invalid_mobile);
			mLoginSub.setEnabled(false);
		} else
		{
			validate = true;
		}

		return validate;
	}

	/**
	 * The password is not trimmed. An empty password, or one shorter than six characters, disables
	 * login. For example, "abc12" (five characters) fails with error_pwd_length.
	 */
	private boolean validatePwd()
	{
		boolean validate = false;
		mPwd = mLoginPwd.getText().toString();
		if (TextUtils.isEmpty(mPwd))
		{// 验证密码是否为空
			mLoginErrorPwd.setText(R.string.error_pwd_isnull);
			mLoginSub.setEnabled(false);
		} else if (mPwd.length() < 6)
		{// 验证密码小于6位
			mLoginErrorPhone.setVisibility(View.VISIBLE);
			mLoginErrorPwd.setText(R.string.error_pwd_length);
			mLoginSub.setEnabled(false);
		} else
		{
			validate = true;
		}
		return validate;
	}

	/**
	 * Same pattern as validateMobile, but on the registration phone and without trimming, so a
	 * trailing space fails the pattern. Failures disable the first-step submit button.
	 */
	private boolean validateRegMobile()
	{
		boolean validate = false;
		mMobile = mRegPhone.getText().toString();
		if (TextUtils.isEmpty(mMobile))
		{
			mRegErrorPhone.setText(R.string.error_mobile_required);
			mRegSub.setEnabled(false);
		} else if (!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$", mMobile))
		{
			mRegErrorPhone.setText(R.string.error_invalid_mobile);
			mRegSub.setEnabled(false);
		} else
		{
			validate = true;
		}

		return validate;
	}

	/**
	 * Checks only that the first new password is present and at least six characters long.
	 * Matching is left to validatePwd2.
	 */
	private boolean validatePwd1()
	{
		boolean validate = false;
		pwd1 = mReg2Pwd.getText().toString();
		if (TextUtils.isEmpty(pwd1))
		{
			mReg2ErrorPwd.setText(R.string.error_pwd_isnull);
			mReg2Over.setEnabled(false);
		} else if (pwd1.length() < 6)
		{
			mReg2ErrorPwd.setText(R.string.error_pwd_length);
			mReg2Over.setEnabled(false);
		} else
		{
			validate = true;
		}
		return validate;
	}

	/**
	 * Rereads both boxes and checks the confirmation in order: empty, shorter than six, then equal
	 * to the first. A mismatch writes error_pwd2 under both boxes. For example, "secret1" against
	 * "secret2" disables the finish button.
	 */
	private boolean validatePwd2()
	{
		boolean validate = false;
		pwd1 = mReg2Pwd.getText().toString();
		pwd2 = mReg2Pwd2.getText().toString();
		if (TextUtils.isEmpty(pwd2))
		{
			mReg2ErrorPwd2.setText(R.string.error_pwd_isnull);
			mReg2Over.setEnabled(false);
		} else if (pwd2.length() < 6)
		{
			mReg2ErrorPwd2.setText(R.string.error_pwd_length);
			mReg2Over.setEnabled(false);
		} else if (!pwd2.equals(pwd1))
		{
			mReg2ErrorPwd.setVisibility(View.VISIBLE);
			mReg2ErrorPwd.setText(R.string.error_pwd2);
			mReg2ErrorPwd2.setText(R.string.error_pwd2);
			mReg2Over.setEnabled(false);
		} else
		{
			validate = true;
		}
		return validate;
	}

	/**
	 * The SMS code must be exactly four characters, so "123" and "12345" both fail. The content
	 * itself is only checked by the server in checkRegistered.
	 */
	private boolean validateCode()
	{// 验证码
		boolean validate = false;
		mCode = mRegYzm.getText().toString();
		if (TextUtils.isEmpty(mCode))
		{
			mRegErrorYzm.setText(R.string.error_code_required);
			mRegSub.setEnabled(false);
		} else if (mCode.length() != 4)
		{
			mRegErrorPhone.setVisibility(View.VISIBLE);
			mRegErrorYzm.setText(R.string.error_invalid_code_length);
			mRegSub.setEnabled(false);
		} else
		{
			validate = true;
		}

		return validate;
	}

	/**
	 * Branches on the id of the view whose focus changed, and an id matching no branch does
	 * nothing. Gaining focus reruns that field's validator and, only if it passes, the partner
	 * validator, so a submit button is enabled only when both pass. For the two login fields,
	 * focus changes also ask the server whether the phone is registered.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v.getId() == R.id.login_phone)
		{// 登录用户名的 获取焦点和焦点失去监听
			if (hasFocus)
			{// 获取焦点 验证号码是否正确
				if (validateMobile())
				{// 正确 文本框提示成功
					mLoginErrorPhone.setText(R.string.bingo_mobile);
					mLoginErrorPhone.setVisibility(View.VISIBLE);
					if (validatePwd())
					{
						mLoginSub.setEnabled(true);
					}
				}
			} else
			{// 失去焦点
				// Leaving the phone field with a valid number asks the server whether the account
				// exists. Flag 1 routes the answer to the login labels and button.
				if (validateMobile())
				{
					checkRegistered(mLoginPhone.getText().toString().trim(), 1);
				}
			}
		}
		if (v.getId() == R.id.login_pwd)
		{
			if (hasFocus)
			{
				if (validatePwd())
				{// 正确号码 显示成功
					mLoginErrorPwd.setText(R.string.bingo);
					mLoginErrorPhone.setVisibility(View.INVISIBLE);
					// A valid password plus a valid phone triggers the existence check here
					// instead of enabling login directly. checkRegistered enables the button when
					// the account is found.
					if (validateMobile())
					{
						checkRegistered(mLoginPhone.getText().toString().trim(), 1);
					}
				}
			} else
			{
				if (validateMobile())
				{
					checkRegistered(mLoginPhone.getText().toString().trim(), 1);
				}
			}
		}
		if (v.getId() == R.id.reg_phone)
		{// 第一次注册 获取焦点监听
			if (hasFocus)
			{
				if (validateRegMobile())
				{
					mRegErrorPhone.setText(R.string.bingo_mobile);
					mRegErrorPhone.setVisibility(View.VISIBLE);
					if (validateCode())
					{
						mRegSub.setEnabled(true);
					}
				}
			}
		}
		if (v.getId() == R.id.reg_error_yzm)
		{
			if (hasFocus)
			{
				if (validateCode())
				{
					mRegErrorPhone.setVisibility(View.INVISIBLE);
					if (validateRegMobile())
					{
						mRegSub.setEnabled(true);
					}
				}
			}
		}
		// Registration password step: the finish button is enabled only when both validatePwd1 and
		// validatePwd2 pass.
		if (v.getId() == R.id.reg2_pwd)
		{
			if (hasFocus)
			{
				if (validatePwd1())
				{
					mReg2ErrorPwd.setVisibility(View.VISIBLE);
					mReg2ErrorPwd.setText(R.string.bingo_pwd1);
					if (validatePwd2())
					{
						mReg2Over.setEnabled(true);
					}
				}
			}
		}
		if (v.getId() == R.id.reg2_pwd2)
		{
			if (hasFocus)
			{
				if (validatePwd2())
				{
					mReg2ErrorPwd.setVisibility(View.INVISIBLE);
					mReg2ErrorPwd2.setText(R.string.bingo);
					if (validatePwd1())
					{
						mReg2Over.setEnabled(true);
					}
				}
			}
		}
		if (v.getId() == R.id.reg_yzm)
		{
			if (hasFocus)
			{
				if (validateCode())
				{
					mRegErrorPhone.setVisibility(View.INVISIBLE);
					if (validateRegMobile())
					{
						mRegSub.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Single dispatcher for every clickable view on both pages, switched on the view id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_sub:
			// The phone is trimmed when it is sent to loginApp, but the password is passed exactly
			// as typed.
			uname = mLoginPhone.getText().toString();
			pwd = mLoginPwd.getText().toString();
			if (TextUtils.isEmpty(uname))
			{// 用户名不能为空
				Toaster.showShort(this, "请输入登录账号");
				return;
			} else if (TextUtils.isEmpty(pwd))
			{// 密码不能为空
				Toaster.showShort(this, "请输入登录密码");
				return;
			} else
			{
				loginApp(uname.trim(), pwd);
			}
			break;
		case R.id.login_forget_pwd:
			Intent intent = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.weixin_login:
		case R.id.weixin_login_reg:
			// A new handler is built on every tap. It must report an installed client before OAuth
			// starts; otherwise only a toast is shown.
			wxHandler = new UMWXHandler(LoginTopActivity.this,
					"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
			if (wxHandler.isClientInstalled())
				weixinLogin();
			else
				Toaster.showShort(LoginTopActivity.this, "未检测到微信客户端,请安装后重试");
			break;
		// 发送验证码
		case R.id.reg_songphone:
			String regPhoneNo = mRegPhone.getText().toString();
			// Only emptiness and a minimum length of 11 are checked here, not the validator
			// pattern. Any input of 11 or more characters therefore sends a request.
			if (TextUtils.isEmpty(regPhoneNo) || regPhoneNo.length() < 11)
			{
				Toaster.showShort(this, "请输入正确的手机号");
			} else
			{
				// The cooldown starts before the request is sent. GetVerificationCode cancels it
				// again if the request fails.
				time.start();
				// Masks the middle of the number for display. For example, 13812345678 becomes
				// 138****5678.
				String value1 = regPhoneNo.substring(0, 3);
				String value2 = regPhoneNo.substring(regPhoneNo.length() - 4,
						regPhoneNo.length());
				mRegSongToPhone.setText("已发送验证码到" + value1 + "****" + value2
						+ "的手机");
				mRegSongToPhone.setVisibility(View.VISIBLE);
				GetVerificationCode();
			}
			break;

		case R.id.reg_sub://第一步注册,校验手机号与验证码
			// Flag 2 makes checkRegistered treat a not-registered answer as the signal to show the
			// password step. A known user is reported as already registered instead.
			checkRegistered(mRegPhone.getText().toString().trim(), 2);
			break;

		case R.id.xieyi:
			startActivity(new Intent(LoginTopActivity.this,
					AboutWe.class).putExtra("type", 2));
			break;

		case R.id.reg2_over:
			// registered() compares the two trimmed passwords itself before sending, independent
			// of the button's enabled state.
			registered();
			break;
		}
	}

	// 微信登录
	private void weixinLogin()
	{
		// Refresh tokens are turned off, and the handler is added to the social SDK before
		// doOauthVerify starts. Only onComplete continues the flow into weixinLogin_local; error
		// and cancel just show a toast.
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		mController.doOauthVerify(LoginTopActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener()
		{
			@Override
			public void onStart(SHARE_MEDIA platform)
			{
				Toast.makeText(LoginTopActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform)
			{
				Toast.makeText(LoginTopActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform)
			{
				Toast.makeText(LoginTopActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
				// Both keys are read from the SDK's result bundle and kept in fields so the server
				// callback can attach them to the user.
				wx_openid = value.getString("openid");
				wx_access_token = value.getString("access_token");
				weixinLogin_local();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform)
			{
				Toaster.showShort(LoginTopActivity.this, "授权取消");
			}
		});
	}

	/**
	 * Sends only the openid to the server and branches on the exact message text. One message
	 * means an existing account, the other a newly created one. Any other successful message only
	 * closes the dialog. is_Wx is set before the branch so that a later chat login success takes
	 * the Weixin path.
	 */
	private void weixinLogin_local()
	{
		RequestParams params = new RequestParams();
		params.put("openId", wx_openid);
		DialogTools.showWaittingDialog(this);
		RestClient.post("weixinLogin.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<User>>()
				{
					@Override
					public void onSuccess(JsonRet<User> data)
					{
						DialogTools.closeWaittingDialog();
						is_Wx = "is_Wx";
						if (data.getMsg().equals("微信登录成功!"))
						{// 微信登录成功
							if (data.getData() == null)
							{
								Toaster.showShort(getApplicationContext(), "信息返回错误");
							} else
							{
								DemoApplication.sUser = data.getData();
								DemoApplication.sUser.setOpenId(wx_openid);
								DemoApplication.sUser.setWx_access_token(wx_access_token);
								// autologin_style 1 marks a Weixin session, while loginApp writes
								// 0 for phone login.
								SharedPreferences.Editor editor = DemoApplication.sp.edit();
								editor.putBoolean("autologin", true);
								editor.putInt("autologin_style", 1);
								editor.commit();

								// 保存用户信息到数据库
								Dao dao = Dao.getInstance(LoginTopActivity.this);
								dao.saveUser(DemoApplication.sUser);

								String userType = DemoApplication.sUser.getUsertype();
								// Usertype "0" means no role has been chosen yet, so the user goes
								// to IdentiyActivity with who=is_WX. Any other value is passed to
								// MainActivity as the identity extra.
								if (TextUtils.equals(userType, "0"))
								{ // 从未登录过的用户需要重新选择身份
									startActivity(new Intent(LoginTopActivity.this, IdentiyActivity.class).putExtra("who", "is_WX"));
									finish();
								} else
								{// 用户身份角色为客户或者市场
									startActivity(new Intent(LoginTopActivity.this, MainActivity.class)
											.putExtra("identity", userType));
									// finish() only schedules the close, so the chat login call
									// that follows still runs.
									finish();
								}
								// 聊天登录 默认设置密码为123456
								loginEM(DemoApplication.sUser.getRegid(), "123456");
							}

						} else if (data.getMsg().equals("微信登录注册成功!"))
						{
							if (data.getData() == null)
							{
								Toaster.showShort(getApplicationContext(), "信息返回错误");
							} else
							{
								// This branch writes no autologin preferences, unlike the
								// existing-account branch above.
								DemoApplication.sUser = data.getData();
								// A newly created account uses its id as the chat user name, while
								// the existing-account branch keeps the returned regid.
								DemoApplication.sUser.setRegid(DemoApplication.sUser.getId());
								DemoApplication.sUser.setOpenId(wx_openid);
								DemoApplication.sUser.setWx_access_token(wx_access_token);
								// 保存用户信息到数据库
								Dao dao = Dao.getInstance(LoginTopActivity.this);
								dao.saveUser(DemoApplication.sUser);
								// 到选择身份界面
								startActivity(new Intent(LoginTopActivity.this, IdentiyActivity.class).putExtra("who", "is_WX"));
								finish();
								// 聊天登录 默认设置密码为123456
								loginEM(DemoApplication.sUser.getRegid(), "123456");
							}
						}
					}

					@Override
					public void onFailure(JsonRet<User> data)
					{
						Toaster.showShort(LoginTopActivity.this, data.getMsg());
						DialogTools.closeWaittingDialog();
					}

					@Override
					public TypeToken<JsonRet<User>> getTypeToken()
					{
						// An anonymous TypeToken subclass keeps the full generic type
						// JsonRet<User> available to Gson for parsing the response.
						return new TypeToken<JsonRet<User>>()
						{
						};
					}
				});
	}

	/**
	 * Tab headers switch pages by index: 0 is login and 1 is register. The page-change listener
	 * then moves the arrow.
	 */
	private void InitTextView()
	{
		mLoginTv = (LinearLayout) findViewById(R.id.login_tv);
		mZhuCeTv = (LinearLayout) findViewById(R.id.zhuce_tv);
		mLoginTv.setOnClickListener(new MyOnClickListener(0));
		mZhuCeTv.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Pre-fills the login form from the user saved by Dao, if there is one, places the cursor
	 * after the phone text, and loads the saved head photo. setText fires TextWatcherError, so the
	 * login validators run immediately on the restored values.
	 */
	private void getLastAccount()
	{
		User user = Dao.getInstance(this).queryUser();
		if (user != null)
		{
			mLoginPhone.setText(user.getRegPhoneno());
			mLoginPhone.setSelection(mLoginPhone.getText().toString().length());
			mLoginPwd.setText(user.getPassword());
			ULog.e("head = " + user.getHeadphoto());
			ImageLoader.getInstance().displayImage(user.getHeadphoto(), mLoginHead);
		}
	}

	/**
	 * 初始化联系人列表
	 * 并进行数据存储
	 */
	private void initializeContacts()
	{
		// Builds three placeholder chat entries (new friends, groups, robots) keyed by their
		// usernames, with nicknames taken from string resources. It then stores them both in the
		// helper's in-memory contact list and in the chat UserDao table.
		Map<String, com.taldevex.app.ui.negotiate.chat.domain.User> userlist =
				new HashMap<String, com.taldevex.app.ui.negotiate.chat.domain.User>();

		// 添加user"申请与通知"
		com.taldevex.app.ui.negotiate.chat.domain.User newFriends =
				new com.taldevex.app.ui.negotiate.chat.domain.User();

		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		com.taldevex.app.ui.negotiate.chat.domain.User groupUser =
				new com.taldevex.app.ui.negotiate.chat.domain.User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		com.taldevex.app.ui.negotiate.chat.domain.User robotUser =
				new com.taldevex.app.ui.negotiate.chat.domain.User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginTopActivity.this);
		List<com.taldevex.app.ui.negotiate.chat.domain.User> users =
				new ArrayList<com.taldevex.app.ui.negotiate.chat.domain.User>(
						userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * 环信登录
	 * @param userName
	 * @param password
	 */
	private void loginEM(String userName, String password)
	{
		// Signs in to the chat SDK, and every result arrives through the callback. On success it
		// stores the app-level user name, plus the password only for non-Weixin logins. It then
		// loads groups, conversations and the placeholder contacts. An exception there logs out
		// and returns before the nickname update.
		EMChatManager.getInstance().login(userName, password, new EMCallBack()
		{
			@Override
			public void onSuccess()
			{
				// 登陆成功，保存用户名密码
				if (DemoApplication.sUser != null)
				{

					// is_Wx stays empty for phone login and registration, so only a completed
					// Weixin server login takes this branch.
					if ("is_Wx".equals(is_Wx))
					{
						// wx登录
						DemoApplication.getInstance().setUserName(DemoApplication.sUser.getRegid());

					} else
					{// 正常登录或注册
						DemoApplication.getInstance().setUserName(DemoApplication.sUser.getRegid());
						// 不能用默认密码
						DemoApplication.getInstance().setPassword(DemoApplication.sUser.getPassword());
					}

					try
					{
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						initializeContacts();
					} catch (Exception e)
					{
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Undoes the chat sign-in when groups, conversations or contacts
								// fail to load, then tells the user the login failed.
								HXSDKHelper.getInstance().logout(true, null);
								Toast.makeText(getApplicationContext(),
										R.string.login_failure_failed,
										Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// 更新当前用户的nickname
					// 此方法的作用是在ios离线推送时能够显示用户nick
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
					// A failed nickname update is only logged, and the login still counts as
					// complete.
					if (!updatenick)
					{
						Log.e("LoginActivity", "update current user nick fail");
					}
				}
			}

			@Override
			public void onProgress(int progress, String status)
			{
			}

			@Override
			public void onError(int code, final String message)
			{
				// The toast is posted through runOnUiThread because the SDK callback may arrive
				// off the main thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toaster.showShort(getApplicationContext(), "登录聊天服务器失败:" + message);
					}
				});
			}
		});
	}

	/**
	 * Posts the phone login with loginType 1 and an empty deviceToken. The push client id is added
	 * only when it is non-null and non-empty. On success the user is stored, autologin_style is
	 * set to 0, the user is saved to Dao and the identity or main screen opens. Failures show the
	 * server message or a fixed fallback.
	 */
	private void loginApp(final String userName, final String password)
	{
		// 调用登录接口
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);
		params.put("loginType", "1");
		params.put("deviceToken", "");
		if (PushManager.getInstance().getClientid(this) != null)
		{
			if (!"".equals(PushManager.getInstance().getClientid(this)))
				params.put("clientid", PushManager.getInstance().getClientid(this));
		}
		DialogTools.showWaittingDialog(this);
		RestClient.post("login.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<User>>()
				{
					@Override
					public void onSuccess(JsonRet<User> data)
					{
						DialogTools.closeWaittingDialog();
						// A success with no user body is treated as an error, and the screen stays
						// open.
						if (data.getData() == null)
						{
							Toaster.showShort(getApplicationContext(), "信息返回错误");
						} else
						{// 登录成功
							DemoApplication.sUser = data.getData();
							// The typed password and phone overwrite those fields on the returned
							// user before Dao saves it, which lets getLastAccount pre-fill them
							// next time.
							DemoApplication.sUser.setPassword(password);
							DemoApplication.sUser.setRegPhoneno(userName);
							SharedPreferences.Editor editor = DemoApplication.sp.edit();
							editor.putBoolean("autologin", true);
							editor.putInt("autologin_style", 0);
							editor.commit();
							String userType = DemoApplication.sUser.getUsertype();
							// 保存用户信息到数据库
							Dao dao = Dao.getInstance(LoginTopActivity.this);
							dao.saveUser(DemoApplication.sUser);
							// Usertype "0" sends the user to pick a role. Any other value goes to
							// MainActivity as the identity extra.
							if (TextUtils.equals(userType, "0"))
							{ // 从未登录过的用户需要重新选择身份
								startActivity(new Intent(LoginTopActivity.this, IdentiyActivity.class));
								finish();
							} else
							{// 用户身份角色为客户或者市场
								startActivity(new Intent(LoginTopActivity.this, MainActivity.class)
										.putExtra("identity", userType));
								// finish() returns at once, so the chat login after this branch
								// still runs.
								finish();
							}
							// 聊天登录 默认设置密码为123456
							loginEM(DemoApplication.sUser.getRegid(), "123456");
						}
					}

					@Override
					public void onFailure(JsonRet<User> data)
					{
						DialogTools.closeWaittingDialog();
						// Falls back to a fixed message when the server sent none.
						if (data.getMsg() != null)
						{// 登录失败
							Toaster.showShort(getApplicationContext(), data.getMsg());
						} else
						{
							Toaster.showShort(getApplicationContext(), "衣手包办登陆失败");
						}
					}

					@Override
					public void onError(Throwable throwable)
					{
						// Network or parsing errors close the dialog and show the same fixed
						// message.
						DialogTools.closeWaittingDialog();
						Toaster.showShort(getApplicationContext(), "衣手包办登陆失败");
					}

					@Override
					public TypeToken<JsonRet<User>> getTypeToken()
					{
						return new TypeToken<JsonRet<User>>()
						{
						};
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void GetVerificationCode()
	{

		// Requests an SMS code of type 1 for the trimmed registration phone. On failure it cancels
		// the countdown and calls onFinish directly, because CountDownTimer.cancel does not invoke
		// onFinish. That re-enables the send button at once. It also clears the recorded phone.
		RequestParams params = new RequestParams();
		params.put("phoneno", mRegPhone.getText().toString().trim());
		params.put("type", "1");
		RestClient.post("sms.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<SmsCode>>()
		{
			@Override
			public void onSuccess(JsonRet<SmsCode> data)
			{
				// The field is read when the response arrives, so the number recorded is whatever
				// the field holds at that moment.
				mVerificationCode_phone = mRegPhone.getText().toString().trim();
			}

			@Override
			public void onFailure(JsonRet<SmsCode> data)
			{
				Toaster.showLong(getApplicationContext(), "获取验证码失败,请重试");
				time.cancel();
				time.onFinish();
				mVerificationCode_phone = "";
			}

			@Override
			public TypeToken<JsonRet<SmsCode>> getTypeToken()
			{
				return new TypeToken<JsonRet<SmsCode>>()
				{
				};
			}
		});
	}

	/**
	 * 检查注册
	 * 
	 * @param userName
	 */
	private void checkRegistered(String userName, final int flag)
	{
		// 注册时的验证码
		String securityCode = mRegYzm.getText().toString();
		// Always sends the current registration code field as securityCode, even for the login
		// check. Success means the account exists: flag 1 hides the login error and enables the
		// button, and flag 2 reports the user as already registered.
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("securityCode", securityCode);
		DialogTools.showWaittingDialog(this);
		RestClient.get("checkRegist.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>()
				{
					@Override
					public void onSuccess(JsonRet<Void> data)
					{
						DialogTools.closeWaittingDialog();
						switch (flag)
						{
						case 1:
							mLoginErrorPhone.setVisibility(View.GONE);
							mLoginSub.setEnabled(true);
							break;
						case 2:
							Toaster.showShort(getApplicationContext(), "用户已注册过!");
							break;
						}
					}

					@Override
					public void onFailure(JsonRet<Void> data)
					{
						DialogTools.closeWaittingDialog();
						// Only RESULT_ERROR is read as "not in the database". That status blocks
						// login for flag 1 or opens the password step for flag 2. Any other
						// failure status is reported only for flag 2, as a wrong code.
						if (data.getStatus().equals(JsonRet.RESULT_ERROR)) // 数据库中不存在
						{
							switch (flag)
							{
							case 1:
								mLoginErrorPhone.setText(R.string.user_noexist);
								mLoginErrorPhone.setVisibility(View.VISIBLE);
								mLoginSub.setEnabled(false);
								break;
							case 2:
								// Swaps the first registration step for the password step inside
								// the same page.
								mRegisterNewPwd.setVisibility(View.VISIBLE);
								mRegisterLayout.setVisibility(View.GONE);
								break;
							}
						} else
						{
							if (2 == flag)
							{
								Toaster.showLong(getApplicationContext(), "验证码错误,请重试");
							}
						}
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken()
					{
						return new TypeToken<JsonRet<Void>>()
						{
						};
					}
				});
	}

	/**
	 * Sends the registration only when the two trimmed passwords match, with regType 1, userType 0
	 * and the invitation code as orangeKey. On success the returned user gets its id as the chat
	 * name plus the typed password and phone. The chat login then starts and the user is sent to
	 * choose a role. Unlike loginApp, no autologin preference is written and no Dao save happens
	 * here.
	 */
	private void registered()
	{
		if (!mReg2Pwd.getText().toString().trim()
				.equals(mReg2Pwd2.getText().toString().trim()))
		{
			Toaster.showShort(getApplicationContext(), "两次密码不一致");
		} else
		{
			RequestParams params = new RequestParams();
			params.put("userName", mRegPhone.getText().toString().trim());
			params.put("password", mReg2Pwd2.getText().toString().trim());
			params.put("regType", "1");
			params.put("userType", "0");
			params.put("orangeKey", mRegYqm.getText().toString().trim());
			DialogTools.showWaittingDialog(this);
			RestClient.post("regist.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<User>>()
					{
						@Override
						public void onSuccess(JsonRet<User> data)
						{
							DialogTools.closeWaittingDialog();
							DemoApplication.sUser = data.getData();
							DemoApplication.sUser.setRegid(DemoApplication.sUser.getId());// 环信用户名
							DemoApplication.sUser.setPassword(mReg2Pwd2.getText().toString().trim());
							DemoApplication.sUser.setRegPhoneno(mRegPhone.getText().toString().trim());
							// 聊天登录 默认设置密码为123456
							loginEM(DemoApplication.sUser.getRegid(), "123456");
							// 到选择身份界面
							startActivity(new Intent(LoginTopActivity.this, IdentiyActivity.class));
							finish();

						}

						@Override
						public void onFailure(JsonRet<User> data)
						{
							DialogTools.closeWaittingDialog();
							Toaster.showShort(getApplicationContext(), data.getMsg());
						}

						@Override
						public TypeToken<JsonRet<User>> getTypeToken()
						{
							return new TypeToken<JsonRet<User>>()
							{
							};
						}
					});
		}
	}

	/**
	 * Tab header click handler bound to a fixed page index.
	 */
	private class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			viewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Distance between the two arrow positions, fixed when InitViewPager builds this listener.
		 * For example, offset 255 and bmpW 60 give 2 * 255 + 60 = 570 px.
		 */
		int one = (offset * 2) + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Moves from the old page's position to the new one, so going from page 0 to page 1
			// animates from 0 to 570 px. currIndex is updated only after the start value has been
			// computed.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// fillAfter keeps the arrow at its end position, since a view animation does not move
			// the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * Serves the fixed list of page views. Each view is used as its own page key, which
	 * isViewFromObject checks by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter
	{
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the view so that instantiateItem can add the same view again when the page
			// comes back.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}

	/**
	 * 验证输入框内容监听
	 */
	private class TextWatcherError implements TextWatcher
	{
		/**
		 * The watched field's id picks which validator pair runs on each edit.
		 */
		private View mWatchedView;

		public TextWatcherError(View watchedView)
		{
			mWatchedView = watchedView;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Reruns the same checks as onFocusChange on every edit, but without the server
			// existence check. A submit button is enabled only when its field's validator and the
			// partner validator both pass. A failing validator disables the button itself.
			if (mWatchedView != null)
			{
				if (mWatchedView.getId() == R.id.login_phone)
				{
					if (validateMobile())
					{
						mLoginErrorPhone.setText(R.string.bingo_mobile);
						mLoginErrorPhone.setVisibility(View.VISIBLE);
						if (validatePwd())
						{
							mLoginSub.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.login_pwd)
				{
					if (validatePwd())
					{// 正确号码 显示成功
						mLoginErrorPwd.setText(R.string.bingo);
						mLoginErrorPhone.setVisibility(View.INVISIBLE);
						if (validateMobile())
						{
							mLoginSub.setEnabled(true);
						}
					}
				}

				if (mWatchedView.getId() == R.id.reg_phone)
				{
					if (validateRegMobile())
					{
						mRegErrorPhone.setText(R.string.bingo_mobile);
						mRegErrorPhone.setVisibility(View.VISIBLE);
						if (validateCode())
						{
							mRegSub.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.reg_yzm)
				{
					if (validateCode())
					{
						mRegErrorPhone.setVisibility(View.INVISIBLE);
						if (validateRegMobile())
						{
							mRegSub.setEnabled(true);
						}
					}
				}

				if (mWatchedView.getId() == R.id.reg2_pwd)
				{
					if (validatePwd1())
					{
						mReg2ErrorPwd.setVisibility(View.VISIBLE);
						mReg2ErrorPwd.setText(R.string.bingo_pwd1);
						if (validatePwd2())
						{
							mReg2Over.setEnabled(true);
						}
					}
				}
				if (mWatchedView.getId() == R.id.reg2_pwd2)
				{
					if (validatePwd2())
					{
						mReg2ErrorPwd.setVisibility(View.INVISIBLE);
						mReg2ErrorPwd2.setText(R.string.bingo);
						if (validatePwd1())
						{
							mReg2Over.setEnabled(true);
						}
					}
				}

				if (mWatchedView.getId() == R.id.reg_yzm)
				{
					if (validateCode())
					{
						mRegErrorPhone.setVisibility(View.INVISIBLE);
						if (validateRegMobile())
						{
							mRegSub.setEnabled(true);
						}
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
	}

	// 计时器
	class TimeCount extends CountDownTimer
	{
		/**
		 * Counts down the send-code cooldown and updates the button's text, colour and
		 * clickability.
		 */
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// Restores the send button. It is also called directly after a failed SMS request.
			mRegSongPhone.setText("点击获取验证码");
			mRegSongPhone.setClickable(true);
			mRegSongPhone.setEnabled(true);
			mRegSongPhone.setTextColor(getResources().getColor(R.color.greengood));
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			mRegSongPhone.setClickable(false);
			mRegSongPhone.setEnabled(false);
			// Whole seconds left come from integer division. For example, 42500 ms shows 42.
			mRegSongPhone.setText("(" + millisUntilFinished / 1000 + "秒)重新获取验证码");
			mRegSongPhone.setTextColor(getResources().getColor(R.color.grey));
		}
	}
}
