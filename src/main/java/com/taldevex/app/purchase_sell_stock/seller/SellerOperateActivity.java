package com.taldevex.app.purchase_sell_stock.seller;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.showcity.CityBaseActivity;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: SellerOperateActivity.java
 * @Description: 新增／编辑店员
 */
public class SellerOperateActivity extends CityBaseActivity implements View.OnClickListener {
	// 用于标识新增／更新店员操作的状态
	public static final int New = 2;
	public static final int Updata = 3;

	// 传递给当前activity的数据
	private int operateStatus;
	private Seller seller;
	// 当前页面主要组件
	private EditText seller_name_edit;
	private EditText seller_phone_editor;
	private EditText seller_number_editor;
	private EditText seller_password_editor;
	private TextView seller_type;
	private LinearLayout seller_chose_type_layout;
	private TextView seller_post;

	// 选择店员类型控件
	private PopupWindow popuChoseSellerType;
	private LinearLayout pupu_chose_type_layout;
	private ImageView selectImg1, selectImg2, selectImg3;
	private LinearLayout choose_layout1, choose_layout2, choose_layout3;

	// 提交成功提示popu
	private PopupWindow popuNotice;
	private LinearLayout popu_send;
	private TextView suresend, popu_context, popu_title;

	// 记录当前所选的店员类型
	private int currentChooseType;

	// 店员数据
	private String sellerName;
	private String sellerNumber;
	private String passWord;
	private String sellerPhone;
	private String sellerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_edit);
		Bundle bundler = getIntent().getExtras();
		if (bundler != null) {
			operateStatus = bundler.getInt("operateStatus");
			seller = (Seller) bundler.get("seller");
		}
		initView();
		setTooBar();
		initListener();
		initpopuChoseSellerType();
		initResultPopu();
	}

	private void initView() {
		seller_name_edit = (EditText) findViewById(R.id.seller_name_edit);
		seller_phone_editor = (EditText) findViewById(R.id.seller_phone_editor);
		seller_number_editor = (EditText) findViewById(R.id.seller_number_editor);
		seller_password_editor = (EditText) findViewById(R.id.seller_password_editor);
		seller_type = (TextView) findViewById(R.id.seller_type);
		seller_chose_type_layout = (LinearLayout) findViewById(R.id.seller_chose_type_layout);
		seller_post = (TextView) findViewById(R.id.seller_post);
	}

	private void setTooBar() {
		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		switch (operateStatus) {
		case SellerOperateActivity.New:
			mTitleBar.setText("新增店员");
			break;
		case SellerOperateActivity.Updata:
			mTitleBar.setText("编辑店员");
			if (seller != null) {
				initData();
			}
			break;
		}
		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
	}

	private void initData() {
		seller_name_edit.setText(seller.getRolename());
		seller_phone_editor.setText(seller.getUserName());
		seller_number_editor.setText(seller.getRoleNo());
		seller_password_editor.setText(seller.getPassword());
		setSellerType(seller.getUserType(), seller_type);
		currentChooseType = seller.getUserType();
	}

	private void setSellerType(int type, TextView seller_type) {
		switch (type) {
		case 3:
			seller_type.setText("店长");
			break;
		case 4:
			seller_type.setText("销售员");
			break;
		case 6:
			seller_type.setText("总经理");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}

	private void initListener() {
		seller_chose_type_layout.setOnClickListener(this);
		seller_post.setOnClickListener(this);
	}

	/**
	 * 检测当前信息是否有改变
	 * 
	 * @return
	 */
	private boolean checkoutDataChange() {
		sellerName = seller_name_edit.getText().toString().trim();
		sellerPhone = seller_phone_editor.getText().toString().trim();
		sellerNumber = seller_number_editor.getText().toString().trim();
		passWord = seller_password_editor.getText().toString().trim();
		sellerType = seller_type.getText().toString().trim();
		return !TextUtils.equals(sellerName, seller.getRolename())
				|| !TextUtils.equals(sellerPhone, seller.getUserName())
				|| !TextUtils.equals(sellerNumber, seller.getRoleNo())
				|| !TextUtils.equals(sellerType, sellerType2String(seller.getUserType()))
				|| !TextUtils.equals(passWord, seller.getPassword());
	}

	private String sellerType2String(int sellerType) {
		String typeName = "";
		switch (sellerType) {
		case 1:
			typeName = "卖家老板";
			break;
		case 2:
			typeName = "买家";
			break;
		case 3:
			typeName = "店长";
			break;
		case 4:
			typeName = "销售员";
			break;
		case 5:
			typeName = "采购员";
			break;
		case 6:
			typeName = "总经理";
			break;
		}
		return typeName;
	}

	/**
	 * 校验新增信息
	 * 
	 * @return
	 */
	private boolean checkoutData() {
		sellerName = seller_name_edit.getText().toString();
		sellerPhone = seller_phone_editor.getText().toString().trim();
		sellerNumber = seller_number_editor.getText().toString().trim();
		passWord = seller_password_editor.getText().toString().trim();
		sellerType = seller_type.getText().toString().trim();
		if (TextUtils.isEmpty(sellerName)) {
			Toaster.show(this, "请输入姓名称", Toast.LENGTH_SHORT);
			return false;
		} else if (TextUtils.isEmpty(sellerPhone)) {
			Toaster.show(this, "请输入手机号码", Toast.LENGTH_SHORT);
			return false;
		} else if (!isValidNumber(sellerPhone)) {
			Toaster.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			return false;
			// 工号可以为空
		} else if (TextUtils.isEmpty(sellerType)) {
			Toaster.show(this, "请选择职务", Toast.LENGTH_SHORT);
			return false;
		} else if (TextUtils.isEmpty(passWord)) {
			Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * 正则校验手机号码
	 * 
	 * @param number
	 * @return
	 */
	private boolean isValidNumber(String number) {
		Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	private void startPostDataAdd() {
		RequestParams params = new RequestParams();
		params.put("sellerId", DemoApplication.sUser.getId());
		params.put("userType", currentChooseType);
		params.put("phoneNo", sellerPhone);
		params.put("password", passWord);
		params.put("roleNo", sellerNumber);
		params.put("rolename", sellerName);
		DialogTools.showWaittingDialog(this);
		RestClient.post("addRole.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

			@Override
			public void onStart() {
				ULog.e("startPostDataAddonStart");
				super.onStart();
			}

			@Override
			public void onSuccess(JsonRet<Void> data) {

				DialogTools.closeWaittingDialog();
				ULog.e("startPostDataAdd成功", "data = " + data);
				if (JsonRet.REQUEST_SUCCESS.equals(data.getStatus())) {

					popu_send.startAnimation(AnimationUtils.loadAnimation(SellerOperateActivity.this,
							R.anim.activity_translate_in));
					popuNotice.showAtLocation(seller_post, Gravity.CENTER, 0, 0);
				}
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				ULog.e("失败", "data = " + data);
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {

				return new TypeToken<JsonRet<Void>>() {

				};
			}
		});
	}

	private void startPostDataUpdata() {
		RequestParams params = new RequestParams();
		params.put("id", seller.getId());
		params.put("userType", currentChooseType);
		params.put("phoneNo", sellerPhone);
		if (!TextUtils.equals(passWord, seller.getPassword())) {
			if (passWord.length() > 16) {
				Toaster.showShort(SellerOperateActivity.this, "密码不能超过16位");
				return;
			}
			params.put("password", passWord);
		}
		params.put("roleNo", sellerNumber);
		params.put("rolename", sellerName);
		DialogTools.showWaittingDialog(this);
		RestClient.post("updateRole.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(JsonRet<String> data) {

				DialogTools.closeWaittingDialog();
				Toaster.show(SellerOperateActivity.this, "店员修改成功", Toast.LENGTH_SHORT);
				// 在更新店员时，发通知给上一个列表更新数据
				seller.setId(seller.getId());
				seller.setUserType(currentChooseType);
				seller.setUserName(sellerPhone);
				seller.setRoleNo(sellerNumber);
				seller.setPassword(passWord);
				seller.setRolename(sellerName);
				EventBus.getDefault().post(new MessageEvent<Seller>(seller, "店员修改成功"));
				finish();
			}

			@Override
			public void onFailure(JsonRet<String> data) {
				DialogTools.closeWaittingDialog();
				ULog.e("失败", "data = " + data);
			}

			@Override
			public TypeToken<JsonRet<String>> getTypeToken() {

				return new TypeToken<JsonRet<String>>() {

				};
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		popu_send.clearAnimation();
	}

	private void initResultPopu() {
		// 初始化PopuWindow
		popuNotice = new PopupWindow(this);
		View sendView = getLayoutInflater().inflate(R.layout.popu_one_choice, null);
		popu_send = (LinearLayout) sendView.findViewById(R.id.pupu_send);
		// 设置它的宽高
		popuNotice.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popuNotice.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置它的背景
		popuNotice.setBackgroundDrawable(new BitmapDrawable());
		// 设置其他的参数
		popuNotice.setFocusable(true);
		popuNotice.setOutsideTouchable(true);
		popuNotice.setContentView(sendView);
		suresend = (TextView) sendView.findViewById(R.id.sure);
		suresend.setText("确定");
		popu_context = (TextView) sendView.findViewById(R.id.popu_context);
		popu_title = (TextView) sendView.findViewById(R.id.popu_title);
		popu_title.setText("添加成功");
		popu_context.setText("店员添加成功");
		suresend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popuNotice.dismiss();
				popu_send.clearAnimation();
				finish();
			}
		});
	}

	private void initpopuChoseSellerType() {
		popuChoseSellerType = new PopupWindow(this);
		View viewChoseType = getLayoutInflater().inflate(R.layout.popu_chose_seller_type, null);
		pupu_chose_type_layout = (LinearLayout) viewChoseType.findViewById(R.id.pupu_layout);
		selectImg1 = (ImageView) viewChoseType.findViewById(R.id.choose_img1);
		selectImg2 = (ImageView) viewChoseType.findViewById(R.id.choose_img2);
		selectImg3 = (ImageView) viewChoseType.findViewById(R.id.choose_img3);
		TextView sure = (TextView) viewChoseType.findViewById(R.id.sure);
		choose_layout1 = (LinearLayout) viewChoseType.findViewById(R.id.choose_layout1);
		choose_layout2 = (LinearLayout) viewChoseType.findViewById(R.id.choose_layout2);
		choose_layout3 = (LinearLayout) viewChoseType.findViewById(R.id.choose_layout3);
		choose_layout1.setOnClickListener(this);
		choose_layout2.setOnClickListener(this);
		choose_layout3.setOnClickListener(this);
		sure.setOnClickListener(this);
		popuChoseSellerType.setFocusable(true);
		popuChoseSellerType.setOutsideTouchable(false);
		popuChoseSellerType.setContentView(viewChoseType);
		popuChoseSellerType.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popuChoseSellerType.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		popuChoseSellerType.setBackgroundDrawable(new ColorDrawable());
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.sure:
			popuChoseSellerType.dismiss();
			break;
		case R.id.seller_chose_type_layout:
			pupu_chose_type_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			setCurrentType(getCurrentChooseType(currentChooseType));
			popuChoseSellerType.showAtLocation(seller_chose_type_layout, Gravity.CENTER, 0, 0);
			break;
		case R.id.seller_post:
			// 添加或更新店员信息
			if (SellerOperateActivity.New == operateStatus) {
				if (checkoutData()) {
					startPostDataAdd();
				}
			} else if (SellerOperateActivity.Updata == operateStatus) {
				if (checkoutDataChange()) {
					if (checkoutData()) {
						startPostDataUpdata();
					}
				} else {
					Toaster.showShort(SellerOperateActivity.this, "没有修改记录");
				}
			}
			break;
		case R.id.choose_layout1:
			setCurrentType(1);
			break;
		case R.id.choose_layout2:
			setCurrentType(2);
			break;
		case R.id.choose_layout3:
			setCurrentType(3);
			break;
		}
	}

	/**
	 * 两份店员类型值不一样
	 * 
	 * @param type
	 * @return
	 */
	private int getCurrentChooseType(int type) {
		int chooseType = 2;
		switch (type) {
		case 6:
			chooseType = 1;
			break;
		case 3:
			break;
		default:
			chooseType = 3;
		}
		return chooseType;
	}

	/**
	 * 两份店员类型值不一样
	 * 
	 * @param type
	 */
	private void setCurrentType(int type) {
		selectImg1.setSelected(false);
		selectImg2.setSelected(false);
		selectImg3.setSelected(false);
		switch (type) {
		case 1:
			currentChooseType = 6;
			seller_type.setText("总经理");
			selectImg1.setSelected(true);
			break;
		case 2:
			currentChooseType = 3;
			seller_type.setText("店长");
			selectImg2.setSelected(true);
			break;
		case 3:
			currentChooseType = 4;
			seller_type.setText("销售员");
			selectImg3.setSelected(true);
			break;
		}
	}
}
