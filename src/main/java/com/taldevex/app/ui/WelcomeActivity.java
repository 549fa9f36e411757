package com.taldevex.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.db.Dao;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.login.IdentiyActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.navigation.NavigationActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.DemoHXSDKHelper;
import com.taldevex.app.ui.negotiate.chat.db.UserDao;
import com.taldevex.app.ui.negotiate.chat.domain.User;
import com.taldevex.app.ui.negotiate.chat.lib.controller.HXSDKHelper;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		final boolean autoLogin = DemoApplication.sp.getBoolean("autologin", false); // 自动登录(默认false)
		int autologin_style = DemoApplication.sp.getInt("autologin_style", 0); // 自动登录-登录方式(默认注册登录)
		if (DemoApplication.sUser != null && autoLogin) {
			if (1 == autologin_style) {
				weixinLogin_local();
			} else {
				loginApp(DemoApplication.sUser.getRegPhoneno(), DemoApplication.sUser.getPassword());
			}
		} else {
			boolean guideSeen = DemoApplication.sp.getBoolean("isFirst",false);
			if (!guideSeen ) {
				startActivity(new Intent(WelcomeActivity.this,NavigationActivity.class));//进入导航页面
				finish();
			} else {
				startActivity(new Intent(WelcomeActivity.this,LoginTopActivity.class));//进入登录页面
				finish();
			}
		}
	}

	/** 封装了在本地通讯录中同时添加了contact和group的数据的user */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db

		UserDao dao = new UserDao(WelcomeActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	/**
	 * 登录环信聊天服务器
	 */
	private void loginEM(String mobilePhone, String password) {
		EMChatManager.getInstance().login(mobilePhone, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (DemoApplication.sUser != null) {
					DemoApplication.getInstance().setUserName(DemoApplication.sUser.getRegid());
					DemoApplication.getInstance().setPassword(DemoApplication.sUser.getPassword());
					try {
						// 加载所有本地群聊和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						initializeContacts();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								HXSDKHelper.getInstance().logout(true, null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toaster.showShort(getApplicationContext(), "登录聊天服务器失败:" + message);
					}
				});
			}
		});
	}
	
	/**
	 * 执行登录
	 */
	private void loginApp(final String userName, final String password) {
		// 定义登陆请求参数
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);

		params.put("loginType", "1");
		params.put("deviceToken", "");

		// 推送客户端标识
		if (PushManager.getInstance().getClientid(this) != null && !"".equals(PushManager.getInstance().getClientid(this))) {
			params.put("clientid", PushManager.getInstance().getClientid(this));
		}

		// 发送登录请求
		RestClient.post("login.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<com.taldevex.app.ui.customer.User>>() {

			@Override
			public void onSuccess(JsonRet<com.taldevex.app.ui.customer.User> data) {
				if (data.getData() == null) {
					Toaster.showShort(getApplicationContext(), "信息返回错误");
					DemoApplication.sUser = null;
				} else {
					DemoApplication.sUser = data.getData();
					DemoApplication.sUser.setPassword(password);
					DemoApplication.sUser.setRegPhoneno(userName);

					// 增加自动登录
					SharedPreferences.Editor editor = DemoApplication.sp.edit();
					editor.putBoolean("autologin", true);
					editor.putInt("autologin_style", 0); // 自动登录-登录方式（0注册登录 1微信登录）
					editor.commit();

					//获取用户身份
					String userType = DemoApplication.sUser.getUsertype();
					Dao dao = Dao.getInstance(WelcomeActivity.this);
					dao.saveUser(DemoApplication.sUser);//保存 或 更新 用户信息
					if (TextUtils.equals(userType,"0")) {
						//进入 身份设置页面
						startActivity(new Intent(WelcomeActivity.this,IdentiyActivity.class));
						finish();
					} else {
						//进入 首页面
						startActivity(new Intent(WelcomeActivity.this,MainActivity.class).putExtra("identity", userType));
						finish();
					}
					loginEM(DemoApplication.sUser.getRegid(), "123456");
				}
			}

			@Override
			public void onFailure(JsonRet<com.taldevex.app.ui.customer.User> data) {
				DemoApplication.sUser = null;
				if (data.getMsg() != null) {
					Toaster.showShort(getApplicationContext(), data.getMsg());
				} else {
					Toaster.showShort(getApplicationContext(), "衣手包办登陆失败");
				}
			}

			@Override
			public void onError(Throwable throwable) {
				DemoApplication.sUser = null;
				Toaster.showShort(getApplicationContext(), "衣手包办登陆失败");
			}

			@Override
			public TypeToken<JsonRet<com.taldevex.app.ui.customer.User>> getTypeToken() {
				return new TypeToken<JsonRet<com.taldevex.app.ui.customer.User>>() {};
			}
		});
	}
	
	/**
	 * 本地微信登录
	 */
	private void weixinLogin_local() {
		final String wx_openid = DemoApplication.sUser.getOpenId(); // 获取微信 openid
		final String wx_access_token = DemoApplication.sUser.getWx_access_token(); // 微信授权
		RequestParams params = new RequestParams();
		params.put("openId", wx_openid);

		// 等待对话框
		DialogTools.showWaittingDialog(WelcomeActivity.this);

		// 发送登录请求
		RestClient.post("weixinLogin.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<com.taldevex.app.ui.customer.User>>() {

			@Override
			public void onSuccess(final JsonRet<com.taldevex.app.ui.customer.User> data) {
				// 关闭等待对话框
				DialogTools.closeWaittingDialog();
				if (data.getMsg().equals("微信登录成功!")) {
					// 存储用户
					DemoApplication.sUser = data.getData();
					DemoApplication.sUser.setWx_access_token(wx_access_token);
					DemoApplication.sUser.setOpenId(wx_openid);

					// 增加自动登录
					SharedPreferences.Editor editor = DemoApplication.sp.edit();
					editor.putBoolean("autologin", true);
					editor.putInt("autologin_style", 1); // 自动登录-登录方式（0注册登录 1微信登录）
					editor.commit();
					
					Dao dao = Dao.getInstance(WelcomeActivity.this);
					dao.saveUser(DemoApplication.sUser);// 保存 或 更新 用户信息

					// 判断该微信帐号是否身份未确定
					String userType = DemoApplication.sUser.getUsertype();
					if (TextUtils.equals(userType,"0")) {
						//进入 身份设置页面
						startActivity(new Intent(WelcomeActivity.this,IdentiyActivity.class).putExtra("who", "is_WX"));
						finish();
					} else {
						//进入 首页面
						startActivity(new Intent(WelcomeActivity.this,MainActivity.class).putExtra("identity", userType));
						finish();
					}
					loginEM(DemoApplication.sUser.getRegid(), "123456");
				} else if(data.getMsg().equals("微信登录注册成功!")){
					DemoApplication.sUser = data.getData();
					DemoApplication.sUser.setRegid(DemoApplication.sUser.getId()); // 将id赋给regid
					DemoApplication.sUser.setWx_access_token(wx_access_token);
					DemoApplication.sUser.setOpenId(wx_openid);
					//进入 身份设置页面
					startActivity(new Intent(WelcomeActivity.this,IdentiyActivity.class).putExtra("who", "is_WX"));
					finish();
					loginEM(DemoApplication.sUser.getRegid(), "123456");
				}
			}

			@Override
			public void onFailure(JsonRet<com.taldevex.app.ui.customer.User> data) {
				Toaster.showShort(WelcomeActivity.this, data.getMsg());
				// 关闭等待对话框
				DialogTools.closeWaittingDialog();
			}

			@Override
			public TypeToken<JsonRet<com.taldevex.app.ui.customer.User>> getTypeToken() {
				return new TypeToken<JsonRet<com.taldevex.app.ui.customer.User>>() {};
			}
		});
	}

}
