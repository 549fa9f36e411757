/*
 * Lets the user pick unpaid orders owed by one buyer and record them as settled with a chosen
 * payment method. onCreate builds the list and its adapter, loads the buyer's arrears from the
 * server, makes the action text open a payment-type popup, and sets up the toolbar. Confirming the
 * popup posts every checked row together with the current payType. On success the screen sets a
 * result and closes. The adapter holds the rows and their check flags, and this activity reads
 * those flags when it submits.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.ArrearsForSeller;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.List;

public class ArrearsCancel extends BaseActivity {

	/**
	 * Read from the launching Intent's "buyerId" extra and sent unchanged in the lookup, so it
	 * stays null when the extra is absent.
	 */
	private String buyerId;
	private ArrearsCancelAdapter arrearsCancelAdapter;
	private ListView listview;
	private CheckBox buttom_all_check;
	private TextView tv_arrearscancel;
	/**
	 * Kept because showAtLocation needs a view from this window to anchor the popup.
	 */
	private View parentView;
	private TextView tv_cancel;
	private TextView tv_sure;
	private RadioGroup pay_radiogroup;// 收款方式
	private RadioButton pay_for_cash;// 现金
	private RadioButton pay_for_alipay;// 支付宝
	private RadioButton pay_for_wechat;// 微信
	private RadioButton pay_for_card;// 刷卡
	private RadioButton pay_for_transfer;// 转账
	/**
	 * Inner layout of the popup. It gets the slide-in animation when shown, and that animation is
	 * cleared on each dismiss.
	 */
	private LinearLayout popuChosePayType_send;
	private PopupWindow popuChosePayTypeSend;
	private TextView tv_heji;
	// 1.支付宝，2.微信，3.银行刷卡，4.银行转账，5.现金
	private int payType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_arrearscancel, null);
		setContentView(parentView);
		// initView must come before initData, because the load callback fills the adapter that
		// initView creates. The popup fields that initEvent's click handler uses are set by
		// initPopu before any tap can arrive.
		initView();
		initData();
		initEvent();
		initPopu();
		setTooBar();
	}

	/**
	 * Builds the popup once; every tap on the action text shows this same instance again.
	 */
	private void initPopu() {
		popuChosePayTypeSend = new PopupWindow(this);
		View popupView = getLayoutInflater().inflate(
				R.layout.popu_arrearscancel_chosepaytype, null);
		popuChosePayType_send = (LinearLayout) popupView.findViewById(R.id.popu_send);
		popuChosePayTypeSend.setWidth(LayoutParams.MATCH_PARENT);
		popuChosePayTypeSend.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background plus outside-touchable lets a tap outside the content or the back
		// key dismiss the popup.
		popuChosePayTypeSend.setBackgroundDrawable(new BitmapDrawable());
		popuChosePayTypeSend.setFocusable(true);
		popuChosePayTypeSend.setOutsideTouchable(true);
		popuChosePayTypeSend.setContentView(popupView);
		pay_radiogroup = (RadioGroup) popupView.findViewById(R.id.pay_radiogroup);
		pay_for_alipay = (RadioButton) popupView.findViewById(R.id.pay_for_alipay);
		pay_for_wechat = (RadioButton) popupView.findViewById(R.id.pay_for_wechat);
		pay_for_card = (RadioButton) popupView.findViewById(R.id.pay_for_card);
		pay_for_transfer = (RadioButton) popupView
				.findViewById(R.id.pay_for_transfer);
		pay_for_cash = (RadioButton) popupView.findViewById(R.id.pay_for_cash);

		// If the user never touches the group, payType keeps its initial 1, whatever button the
		// layout shows as checked. An id that matches none of the buttons leaves it unchanged.
		pay_radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 1.支付宝，2.微信，3.银行刷卡，4.银行转账，5.现金
				if (checkedId == pay_for_alipay.getId()) {
					payType = 1;
				} else if (checkedId == pay_for_wechat.getId()) {
					payType = 2;
				} else if (checkedId == pay_for_card.getId()) {
					payType = 3;
				} else if (checkedId == pay_for_transfer.getId()) {
					payType = 4;
				} else if (checkedId == pay_for_cash.getId()) {
					payType = 5;
				}
			}
		});

		tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuChosePayTypeSend.dismiss();
				popuChosePayType_send.clearAnimation();
			}
		});
		tv_sure = (TextView) popupView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The post is asynchronous, so the popup closes at once and the outcome shows up
				// later as a toast.
				arrearsCancelOperate();
				popuChosePayTypeSend.dismiss();
				popuChosePayType_send.clearAnimation();
			}
		});

	}
	
	/**
	 * Only checked rows get an index, so indices stay contiguous. With rows A unchecked and B and
	 * C checked, B becomes arrearsList[0] and C becomes arrearsList[1]. With nothing checked, only
	 * operatorId and payType are sent.
	 */
	private void arrearsCancelOperate() {
		RequestParams params = new RequestParams();
		// The operator is identified by getRegid here, while the lookup sends getId as sellerId.
		params.put("operatorId", DemoApplication.sUser.getRegid());
		params.put("payType", payType);

		int i = 0;
		for (ArrearsForSeller item : arrearsCancelAdapter.getList()) {
			if (item.getIsCheck()) {
				params.put("arrearsList[" + i + "].orderid", item.getId());
				params.put("arrearsList[" + i + "].buyerId",item.getBuyerId());
				params.put("arrearsList[" + i + "].amount", item.getArrearsAmount());
				i++;
			}
		}
		RestClient.post("billing/arrearsCancel.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
					@Override
					public TypeToken<JsonRet<String>> getTypeToken() {
						return new TypeToken<JsonRet<String>>() {
						};
					}

					@Override
					public void onSuccess(JsonRet<String> data) {
						Toaster.showShort(ArrearsCancel.this, "欠款核销成功");
						// Sends result code 0 with an empty Intent to an activity that started
						// this screen for a result.
						ArrearsCancel.this.setResult(0, new Intent());
						ArrearsCancel.this.finish();
					}

					@Override
					public void onFailure(JsonRet<String> data) {
						Toaster.showShort(ArrearsCancel.this, "欠款核销失败");
					}
				});
	}

	private void initEvent() {
		tv_arrearscancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation is started on the inner layout just before the full-screen popup
				// is shown centred over parentView.
				popuChosePayType_send.startAnimation(AnimationUtils
						.loadAnimation(ArrearsCancel.this,R.anim.activity_translate_in));
				popuChosePayTypeSend.showAtLocation(parentView, Gravity.CENTER,
						0, 0);
			}
		});

	}

	private void initData() {
		if (getIntent() != null) {
			buyerId = getIntent().getStringExtra("buyerId");
		}
		findArrearsForSeller();
	}

	/**
	 * Queries arrears by the current user's id as seller and the buyerId extra.
	 */
	private void findArrearsForSeller() {
		RequestParams params = new RequestParams();
		params.put("sellerId", DemoApplication.sUser.getId());
		params.put("buyerId", buyerId);
		RestClient.post("billing/findArrearsForSeller.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<ArrearsForSeller>>>() {
					@Override
					public TypeToken<JsonRet<List<ArrearsForSeller>>> getTypeToken() {
						return new TypeToken<JsonRet<List<ArrearsForSeller>>>() {};
					}

					@Override
					public void onSuccess(JsonRet<List<ArrearsForSeller>> data) {
						// Clears first, so a reload replaces the rows instead of appending to
						// them. Check flags come from the new objects.
						arrearsCancelAdapter.clear();
						arrearsCancelAdapter.addAll(data.getData());
						arrearsCancelAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(JsonRet<List<ArrearsForSeller>> data) {
					}
				});
	}

	private void initView() {
		buttom_all_check = (CheckBox) findViewById(R.id.buttom_all_check);
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		listview = (ListView) findViewById(R.id.listview);
		// Starts with no rows, which arrive on a successful load. It receives the select-all box
		// and total view so it can update them itself.
		arrearsCancelAdapter = new ArrearsCancelAdapter(null, this,buttom_all_check, tv_heji);
		listview.setAdapter(arrearsCancelAdapter);
		tv_arrearscancel = (TextView) findViewById(R.id.tv_arrearscancel);
	}

	/**
	 * Must run after setContentView, since it looks up the toolbar and title views in the inflated
	 * layout.
	 */
	private void setTooBar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar=(TextView)findViewById(R.id.titleBar);//toolbar上的标题栏
		titleBar.setText("核销");
		setSupportActionBar(toolbar);
		// setDisplayOptions(int) replaces all flags, so only home-as-up stays on and the built-in
		// title is not drawn. The layout's titleBar carries the title instead.
		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);//显示返回按钮,同时设置了默认nav图标
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling setResult.
				finish();
			}
		});
	}
}
