/*
 * Settings screen whose onClick dispatches each row to its action: deleting all chat
 * conversations, clearing the file cache, opening the password page, checking for an update,
 * opening AboutWe with a page type, or logging out after a confirmation dialog. Two switches write
 * their state straight to the shared preferences held in DemoApplication.sp and read it back on
 * start. Cache clearing runs clearCacheRunnable on a new thread, which reports back through
 * dismissHandler so the dialog and toast are handled on the main thread. Logout posts to the
 * server and changes local state only when the request succeeds.
 */
package com.taldevex.app.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.login.ForgetPwdPopActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.lib.controller.HXSDKHelper;
import com.taldevex.app.util.CacheUtil;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;
import com.taldevex.app.widget.SwitchButton2;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView clear, version, about, outto, clearCatchText,modify_pwd,help_text;
	private ImageView updateIv;
	private RelativeLayout versionRl;
	private SwitchButton2 wiperSwitch,voiceSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		setTooBar();
		initView();

	}

	private void initView() {
		updateIv = (ImageView) findViewById(R.id.imageView1);
		clear = (TextView) findViewById(R.id.clear);
		version = (TextView) findViewById(R.id.version);
		about = (TextView) findViewById(R.id.about);
		outto = (TextView) findViewById(R.id.outto);
		clearCatchText = (TextView) findViewById(R.id.clear_catch);
		wiperSwitch = (SwitchButton2) findViewById(R.id.wiperSwitch);
		voiceSwitch = (SwitchButton2) findViewById(R.id.voiceSwitch);
		versionRl = (RelativeLayout) findViewById(R.id.version_update);
		
		clear.setOnClickListener(this);
		about.setOnClickListener(this);
		outto.setOnClickListener(this);
		versionRl.setOnClickListener(this);
		clearCatchText.setOnClickListener(this);
		
		

		wiperSwitch.setOnChangeListener(new SwitchButton2.OnChangeListener() {
			@Override
			public void onChange(SwitchButton2 sb, boolean state) {
				SharedPreferences.Editor editor = DemoApplication.sp.edit();
				editor.putBoolean("accept_new_message", state);
				editor.commit();
			}
		});
		// Initial switch state comes from the stored preference, defaulting to on when the key has
		// never been written.
		wiperSwitch.setmSwitchOn(DemoApplication.sp.getBoolean("accept_new_message", true));
		
		voiceSwitch.setOnChangeListener(new SwitchButton2.OnChangeListener() {
			@Override
			public void onChange(SwitchButton2 sb, boolean state) {
				SharedPreferences.Editor editor = DemoApplication.sp.edit();
				editor.putBoolean("sound_switch", state);
				editor.commit();
			}
		});
		voiceSwitch.setmSwitchOn(DemoApplication.sp.getBoolean("sound_switch", true));
		
		modify_pwd = (TextView) findViewById(R.id.modify_pwd);
		modify_pwd.setOnClickListener(this);
		help_text = (TextView) findViewById(R.id.help_text);
		help_text.setOnClickListener(this);

		// The update badge follows the static MainActivity.isUpdate flag as it stands when the
		// screen is built; it is not refreshed later.
		if (MainActivity.isUpdate) {
			updateIv.setVisibility(View.VISIBLE);
		} else {
			updateIv.setVisibility(View.GONE);
		}

		// Reads versionName for the hard-coded package name; if that package is not found, the
		// exception is printed and the version text keeps its layout value.
		String pName = "com.taldevex.app";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			version.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		
		mTitleBar.setText("设置");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// Removes every chat conversation through the EMChatManager singleton, then confirms
			// with a toast.
			EMChatManager.getInstance().deleteAllConversation();
			Toaster.showShort(getApplicationContext(), "清除成功");
			break;
		case R.id.clear_catch:
			clearCache();
			break;
		case R.id.modify_pwd:
			startActivity(new Intent(this,ForgetPwdPopActivity.class));
			break;
		case R.id.version_update:
			// The "already up to date" toast appears when no update is flagged, yet checkVersion
			// still runs in both cases.
			if (!MainActivity.isUpdate) {
				Toaster.showShort(this, "已是最新版本");
			}
			checkVersion();
			break;
		case R.id.help_text:
			// The extra selects the AboutWe page: 3 opens help, 1 opens about.
			startActivity(new Intent(this,AboutWe.class).putExtra("type", 3));
			break;
		case R.id.about:
			startActivity(new Intent(this,AboutWe.class).putExtra("type", 1));
			break;
		case R.id.outto:
			showLoginOutDialog();
			break;
		default:
			break;

		}
	}

	/**
	 * Runs on a worker thread: clears both cache locations in order, then sends message 0 to
	 * dismissHandler because UI work must not happen on this thread.
	 */
	private Runnable clearCacheRunnable = new Runnable() {
		public void run() {
			CacheUtil.clearCache(CacheUtil.cacheUrl);
			CacheUtil.clearCache(CacheUtil.cacheUrlDir);
			dismissHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created during field initialisation while the activity is being constructed on the main
	 * thread, so it is bound to that thread's looper and its handleMessage can touch the UI.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogTools.closeWaittingDialog();
			Toaster.showShort(SettingActivity.this, "清理完成！");
		};
	};

	/** Check new version */
	private void checkVersion() {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 传false表示Wi-Fi和移动网络下都提示更新
		UmengUpdateAgent.setUpdateAutoPopup(true); // 自动提示更新
		UmengUpdateAgent.forceUpdate(getApplicationContext());
	}

	private void showLoginOutDialog() {
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.prompt_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
		titleTV.setText("确定退出衣手包办?");

		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Logout is requested only when a user is held in DemoApplication.sUser; with no
				// user, the dialog just closes.
				if (DemoApplication.sUser != null) {
					loginOut(DemoApplication.sUser.getId());
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/** 退出登录 */
	private void loginOut(String userid) {
		if (DemoApplication.sUser != null) {
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("regid", DemoApplication.sUser.getRegid());
			// The push client id is sent only when it is non-null and non-empty; otherwise the
			// request goes out with only userid and regid.
			if (null != PushManager.getInstance().getClientid(this)&& !"".equals(PushManager.getInstance().getClientid(this))) {
				params.put("clientid",PushManager.getInstance().getClientid(this));
			}
			
			// On success the auto-login flag is committed as false before the chat logout and
			// navigation. NEW_TASK with CLEAR_TASK empties the back stack, so back from the login
			// screen cannot return here.
			RestClient.post("logout.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
						@Override
						public void onSuccess(JsonRet<Void> data) {
							Toaster.showShort(SettingActivity.this, "退出登录成功");
							SharedPreferences.Editor editor = DemoApplication.sp.edit();
							editor.putBoolean("autologin", false);
							editor.commit();
							HXSDKHelper.getInstance().logout(true, null);

							startActivity(new Intent(SettingActivity.this,LoginTopActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							SettingActivity.this.finish();
						}

						@Override
						public void onFailure(JsonRet<Void> data) {
							// On failure nothing local changes: the user stays logged in and
							// auto-login keeps its value.
							Toaster.showShort(SettingActivity.this, "退出登录失败");
						}

						@Override
						public TypeToken<JsonRet<Void>> getTypeToken() {
							return new TypeToken<JsonRet<Void>>() {
							};
						}

					});
		}
	}

	/** 清理缓存 */
	private void clearCache() {
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.clear_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBt);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBt);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each confirm starts a new thread, and the dialog is dismissed right away without
				// waiting for the clearing to finish; completion is reported later by
				// dismissHandler.
				Thread t = new Thread(clearCacheRunnable);
				t.start();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
