/*
 * Lets a logged-in user change their password with old, new and confirmation fields. Confirm runs
 * a chain of local checks against the in-memory user in DemoApplication.sUser and sends the change
 * to the server only when every check passes; Cancel just closes. On server success the new
 * password is written into the in-memory user and saved through Dao before the screen closes.
 */
package com.taldevex.app.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.db.Dao;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

public class ForgetPwdPopActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwdpop);
		initView();
		initEvent();
	}

	private EditText old_pwd;
	private EditText new_pwd;
	private EditText confirmNew_pwd;
	private TextView sure;
	private TextView cancel;

	private void initView() {
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirmNew_pwd = (EditText) findViewById(R.id.confirmNew_pwd);
		sure = (TextView) findViewById(R.id.sure);
		cancel = (TextView) findViewById(R.id.cancel);
	}

	private void initEvent() {
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// With no logged-in user, or a user with an empty phone number, Confirm does nothing
			// and shows no message.
			if(DemoApplication.sUser != null){
				String phoneNo = DemoApplication.sUser.getRegPhoneno();
				String password = old_pwd.getText().toString();
				String newPwd1 = new_pwd.getText().toString();
				String newPwd2 = confirmNew_pwd.getText().toString();
				if(!TextUtils.isEmpty(phoneNo)){
					// Checks run in order and stop at the first failure, each with its own toast:
					// empty fields, old password not matching the stored one, new equal to old,
					// confirmation different. For example, old "a1" with new "a1" is rejected
					// before the confirmation is compared.
					if(TextUtils.isEmpty(password) || TextUtils.isEmpty(newPwd1) || TextUtils.isEmpty(newPwd2)){//密码为空
						Toaster.showShort(ForgetPwdPopActivity.this, "密码不能为空");
					}else{
						if(!TextUtils.equals(DemoApplication.sUser.getPassword(), password)){//原始密码不正确
							Toaster.showShort(ForgetPwdPopActivity.this, "原始密码输入不正确");
						}else{
							if(TextUtils.equals(password, newPwd1)){//新旧密码相同
								Toaster.showShort(ForgetPwdPopActivity.this, "新密码和原密码相同");
							}else{
								if(!TextUtils.equals(newPwd1, newPwd2)){//两次密码不同
									Toaster.showShort(ForgetPwdPopActivity.this, "两次输入密码不同,请重输");
								}else{
									modifyPassword(phoneNo, password, newPwd1, newPwd2);
								}
							}
						}
					}
				}
			}
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the new password between the request and the success callback, which writes it into
	 * the user.
	 */
	String newPassword = "";

	/**
	 * 修改密码
	 */
	private void modifyPassword(String userName, String password,
			String newPwd1, String newPwd2) {
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);
		// Both new-password fields are sent, and onClick has already checked that they are equal.
		params.put("newPwd1", newPwd1);
		params.put("newPwd2", newPwd2);
		newPassword = newPwd2;
		DialogTools.showWaittingDialog(this);
		RestClient.post("modifyPassword.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
					@Override
					public void onSuccess(JsonRet<Void> data) {
						DialogTools.closeWaittingDialog();
						Toaster.showShort(ForgetPwdPopActivity.this,"修改密码成功");
						// Updated only after the server accepts, so a failed request leaves the
						// stored password as the old one that onClick compared against.
						DemoApplication.sUser.setPassword(newPassword);
						// the stored account too: the next start's auto-login sends this password
						Dao.getInstance(ForgetPwdPopActivity.this).saveUser(DemoApplication.sUser);
						finish();
					}
					@Override
					public void onFailure(JsonRet<Void> data) {
						DialogTools.closeWaittingDialog();
						// Failure shows a fixed message and leaves the fields as typed, so the
						// user can retry.
						Toaster.showShort(ForgetPwdPopActivity.this,"修改密码失败");
					}
					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}
				});
	}
}
