/*
 * Lets the user choose a seller or buyer role, and branches on the "who" intent extra. A seller
 * from the "is_WX" flow first fetches a head image and then goes to BindPhoneNum. Any other seller
 * goes straight to IdentiyShop. A buyer goes through two chained posts to the same endpoint: one
 * adds the buyer, one reloads the user. The shared DemoApplication.sUser is read and replaced
 * along the way. A preference flag shows a one-time guide overlay.
 */
package com.taldevex.app.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.BuyerUndateInfo;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.WeiXinHeadImage;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.FindMarkets;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

public class IdentiyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIdentitySeller, mIdentityBuyers;
	/**
	 * Holds the "who" extra, which stays null when it is absent; only the value "is_WX" changes
	 * behaviour, in both the seller and buyer paths.
	 */
	private String who;
	/**
	 * Overlay container that holds the guide images added in onWindowFocusChanged.
	 */
	private RelativeLayout identity_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);

		if (getIntent() != null) {
			who = getIntent().getStringExtra("who");
		}
		setTooBar();
		mIdentitySeller = (ImageView) findViewById(R.id.identity_seller);
		mIdentityBuyers = (ImageView) findViewById(R.id.identity_buyers);
		identity_layout = (RelativeLayout) findViewById(R.id.identity_layout);

		mIdentitySeller.setOnClickListener(this);
		mIdentityBuyers.setOnClickListener(this);
		// Tapping anywhere on the overlay hides it, dismissing the guide; the shown flag is
		// already saved by then.
		identity_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				identity_layout.setVisibility(View.GONE);
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("身份选择");
		setSupportActionBar(toolbar);
		// Shows the up arrow, which onOptionsItemSelected answers by finishing.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identity_seller:
			// Each branch finishes this screen, so Back does not return to the role choice.
			if ("is_WX".equals(who)) {
				getWeiXinHeadImage();
			} else {
				startActivity(new Intent(this, IdentiyShop.class).putExtra("phoneNumReadOnly", true));
				finish();
			}
			break;
		case R.id.identity_buyers:
			updateBuyerInfo();
			break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (android.R.id.home == item.getItemId()) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Positions are read here because the views are laid out once the window has focus; this
		// runs on every focus change, not only once.
		int[] sellerLocation = new int[2];
		mIdentitySeller.getLocationInWindow(sellerLocation);

		int[] buyerLocation = new int[2];
		mIdentityBuyers.getLocationInWindow(buyerLocation);

		// The flag is set to true right after the guides are added, so they appear only on the
		// first run; a later focus change takes the else branch and hides the overlay even if it
		// was never tapped.
		boolean isIdentiyGuide = DemoApplication.sp.getBoolean("isIdentiyGuide", false);

		if (!isIdentiyGuide) {
			ImageView mSellerImageGuide = new ImageView(this);
			mSellerImageGuide.setImageResource(R.drawable.vendor_guide);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Window coordinates are used directly as margins; a seller view at y=400 with height
			// 200 gives topMargin 550, overlapping its bottom 50 px, shifted 20 px left (the buyer
			// guide 20 px right).
			layoutParams.topMargin = sellerLocation[1] + mIdentitySeller.getHeight() - 50;
			layoutParams.leftMargin = sellerLocation[0] - 20;
			identity_layout.addView(mSellerImageGuide, layoutParams);

			ULog.e("添加view");

			ImageView mBuyerImageGuide = new ImageView(this);
			mBuyerImageGuide.setImageResource(R.drawable.purchaser_guide);

			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.topMargin = buyerLocation[1] + mIdentityBuyers.getHeight() - 50;
			layoutParams2.leftMargin = buyerLocation[0] + 20;
			identity_layout.addView(mBuyerImageGuide, layoutParams2);

			SharedPreferences.Editor editor = DemoApplication.sp.edit();
			editor.putBoolean("isIdentiyGuide", true);
			// commit writes synchronously, so the flag is stored before the next focus change
			// reads it.
			editor.commit();
		} else {
			identity_layout.setVisibility(View.GONE);
		}
	}

	// 获取微信头像
	private void getWeiXinHeadImage() {
		// Sends the stored openId and access token; on success it saves the photo URL and name on
		// sUser and opens BindPhoneNum with usertype "1".
		RequestParams params = new RequestParams();
		params.put("openId", DemoApplication.sUser.getOpenId());
		params.put("accessToken", DemoApplication.sUser.getWx_access_token());
		RestClient.post("seller/getWeiXinHeadImage.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<WeiXinHeadImage>>() {

			@Override
			public void onSuccess(JsonRet<WeiXinHeadImage> data) {
				// Missing data only shows a toast and keeps the user on this screen.
				if (data.getData() == null) {
					Toaster.showShort(getApplicationContext(), "查询卖家头像返回参数缺失");
				} else {
					DemoApplication.sUser.setHeadphoto(data.getData().getPhotoUrl());
					DemoApplication.sUser.setHeadphotoname(data.getData().getPhotoName());
					startActivity(new Intent(IdentiyActivity.this, BindPhoneNum.class).putExtra("usertype", "1").putExtra("who", "is_WX"));
					finish();
				}
			}

			@Override
			public void onFailure(JsonRet<WeiXinHeadImage> data) {
				Toaster.showShort(IdentiyActivity.this, data.getMsg());
			}

			@Override
			public TypeToken<JsonRet<WeiXinHeadImage>> getTypeToken() {
				// The anonymous subclass keeps the full generic type, so the response parses as
				// JsonRet<WeiXinHeadImage> despite erasure.
				return new TypeToken<JsonRet<WeiXinHeadImage>>() {
				};
			}

		});
	}

	// 添加买家信息
	private void updateBuyerInfo() {
		// This is the first of two chained requests; the waiting dialog opened below is closed by
		// whichever callback ends the chain.
		RequestParams params = new RequestParams();
		params.put("operateType", "3");
		params.put("regid", DemoApplication.sUser.getRegid());
		if ("is_WX".equals(who)) {
			params.put("openId", DemoApplication.sUser.getOpenId());
			params.put("accessToken", DemoApplication.sUser.getWx_access_token());
		}
		// The same registered number goes into both regPhoneno and phoneno.
		params.put("regPhoneno", DemoApplication.sUser.getRegPhoneno());
		params.put("phoneno", DemoApplication.sUser.getRegPhoneno());
		DialogTools.showWaittingDialog(this);
		RestClient.post("buyer/buyerInfoOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<BuyerUndateInfo>>() {

			@Override
			public void onSuccess(JsonRet<BuyerUndateInfo> data) {
				BuyerUndateInfo updateInfo = data.getData();
				if (updateInfo == null) {
					DialogTools.closeWaittingDialog();
					Toaster.showShort(getApplicationContext(), "返回参数缺失");
				} else {
					// The dialog stays open here; getUserId's callbacks close it.
					getUserId(updateInfo);
				}
			}

			@Override
			public void onFailure(JsonRet<BuyerUndateInfo> data) {
				Toaster.showShort(getApplicationContext(), "买家信息添加失败");
				DialogTools.closeWaittingDialog();
			}

			@Override
			public TypeToken<JsonRet<BuyerUndateInfo>> getTypeToken() {
				return new TypeToken<JsonRet<BuyerUndateInfo>>() {
				};
			}

		});
	}

	/**
	 * Posts operateType "1" with only the regid, then replaces sUser with the returned User, adds
	 * the photo URL from the first response and usertype "2", and opens FindMarkets as a
	 * registration.
	 */
	private void getUserId(final BuyerUndateInfo updateInfo) {
		RequestParams params = new RequestParams();
		params.put("operateType", "1");
		params.put("regid", DemoApplication.sUser.getRegid());
		RestClient.post("buyer/buyerInfoOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<User>>() {

			@Override
			public void onSuccess(JsonRet<User> data) {
				DialogTools.closeWaittingDialog();
				User info = data.getData();
				if (info == null) {
					Toaster.showShort(getApplicationContext(), "查询买家返回参数缺失");
				} else {
					// Fields held only on the old sUser object, such as the openId and token, are
					// lost unless the returned User carries them.
					DemoApplication.sUser = info;
					DemoApplication.sUser.setHeadphoto(updateInfo.getPhotoUrl());
					DemoApplication.sUser.setUsertype("2");
					Toaster.showShort(getApplicationContext(), "买家信息添加成功");
					startActivity(new Intent(IdentiyActivity.this, FindMarkets.class).putExtra("is_register", true));
					finish();
				}
			}

			@Override
			public void onFailure(JsonRet<User> data) {
				// Failure only closes the dialog, with no message.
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
