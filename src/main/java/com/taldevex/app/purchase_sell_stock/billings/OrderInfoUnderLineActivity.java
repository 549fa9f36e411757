/*
 * Shows one offline order loaded from the server by the orderId extra, and offers two actions on
 * it: an SMS notice to the buyer and settling the order's arrears. onCreate binds the views,
 * builds the toolbar and the pay-type popup, then posts the detail request. The response is stored
 * in detailBilling, which initDate, smsOrder and arrearsCancelOperate all read. The popup's radio
 * group keeps payType current, and its confirm button sends that code with the order's full
 * arrears amount. A successful settlement hands a result back to the caller and closes the screen.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.DetailBilling;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 线下单详情
 */
public class OrderInfoUnderLineActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView orderNo, addDate, tv_trans_tag, tv_order_payway_content,
			notes, customerName, customerPhoneno, buyer_place, totalBuyNum,
			totalKindNum, amountPay, arrearsAmount, amountPayAble,
			arrearscancel;
	private LinearLayout bt_send_message,goods_info_layout,
			bt_telphone;
	private ExpandableHeightListView layout_Buyer_order_goods_info;
	private ImageView open_status;
	/**
	 * Stays null when the intent has no extras, and is then posted as is by StartGetDate and
	 * smsOrder.
	 */
	private String orderId;
	/**
	 * Null until a successful detail response arrives; the click handlers that read it rely on
	 * that response having come first.
	 */
	private DetailBilling detailBilling;
	/**
	 * Tracks whether the goods list is shown; it starts false, so the first tap on
	 * goods_info_layout shows the list.
	 */
	boolean isopened=false;
	private TextView tv_cancel,tv_sure;
	private PopupWindow popuChosePayTypeSend;
	private LinearLayout popuChosePayType_send;
	private RadioGroup pay_radiogroup;
	private RadioButton pay_for_alipay,pay_for_wechat,pay_for_card,pay_for_transfer,pay_for_cash;
	/**
	 * Pay-type code sent with the arrears settlement; the default 1 is the first radio choice, and
	 * codes 1 to 5 follow getCurrentPaytype.
	 */
	private int payType=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		Bundle bundler = getIntent().getExtras();
		if (bundler != null) {
			orderId = bundler.getString("orderId");
		}
		// initView has to run before the detail request because the asynchronous reply calls
		// initDate, which writes into these views; initPopu has to run before arrearscancel can be
		// tapped, since onClick uses the popup fields.
		initView();
		setToolBar();
		initPopu();
		StartGetDate();
	}

	private void initView() {
		orderNo = (TextView) findViewById(R.id.orderNo);
		addDate = (TextView) findViewById(R.id.addDate);
		tv_trans_tag = (TextView) findViewById(R.id.tv_trans_tag);
		tv_order_payway_content = (TextView) findViewById(R.id.tv_order_payway_content);
		notes = (TextView) findViewById(R.id.notes);
		customerName = (TextView) findViewById(R.id.customerName);
		customerPhoneno = (TextView) findViewById(R.id.customerPhoneno);
		buyer_place = (TextView) findViewById(R.id.buyer_place);
		totalBuyNum = (TextView) findViewById(R.id.totalBuyNum);
		totalKindNum = (TextView) findViewById(R.id.totalKindNum);
		amountPay = (TextView) findViewById(R.id.amountPay);
		arrearsAmount = (TextView) findViewById(R.id.arrearsAmount);
		amountPayAble = (TextView) findViewById(R.id.amountPayAble);
		arrearscancel=(TextView) findViewById(R.id.arrearscancel);
		arrearscancel.setOnClickListener(this);
		open_status=(ImageView) findViewById(R.id.open_status);
		bt_send_message = (LinearLayout) findViewById(R.id.bt_send_message);
		bt_send_message.setOnClickListener(this);
		bt_telphone = (LinearLayout) findViewById(R.id.bt_telphone);
		goods_info_layout=(LinearLayout) findViewById(R.id.goods_info_layout);
		goods_info_layout.setOnClickListener(this);
		layout_Buyer_order_goods_info = (ExpandableHeightListView) findViewById(R.id.layout_Buyer_order_goods_info);
	}

	/**
	 * Runs only from a successful detail response with a non-null detailBilling, and expects
	 * appBillingCustom, appCustomer and arrearsAmount to be non-null; the "" + prefix turns a null
	 * number, date or note into the text "null".
	 */
	private void initDate() {
		orderNo.setText("" + detailBilling.getAppBillingCustom().getOrderNo());
		addDate.setText("" + detailBilling.getAppBillingCustom().getAddDate());
		tv_order_payway_content.setText(payTypesLabel());
		tv_trans_tag.setText(orderStatusLabel(detailBilling.getStatus()));
		notes.setText(""+detailBilling.getAppBillingCustom().getNotes());
		customerName.setText(detailBilling.getAppCustomer().getCustomerName());
	    customerPhoneno.setText(detailBilling.getAppCustomer().getCustomerPhoneno());
		totalBuyNum.setText(detailBilling.getAppBillingCustom().getTotalBuyNum()+"件");
		totalKindNum.setText("共"+detailBilling.getAppBillingCustom().getTotalKindNum()+"种");
		amountPay.setText("￥"+detailBilling.getAppBillingCustom().getAmountPay());
		arrearsAmount.setText("￥"+detailBilling.getAppBillingCustom().getArrearsAmount());
		// compareTo ignores scale, so an arrears of 0.00 counts as zero and hides the settle
		// button; equals would treat 0.00 and 0 as different.
		if(detailBilling.getAppBillingCustom().getArrearsAmount().compareTo(BigDecimal.ZERO)==0){
			arrearscancel.setVisibility(View.GONE);
		}else{
			arrearscancel.setVisibility(View.VISIBLE);
		}
		amountPayAble.setText("￥"+detailBilling.getAppBillingCustom().getAmountPayAble());
		ULog.i("getBillingGoodQueryVos:"+detailBilling.getBillingGoodQueryVos().size());
		layout_Buyer_order_goods_info.setAdapter(new OrderListAdapter(this, detailBilling.getBillingGoodQueryVos()));
		layout_Buyer_order_goods_info.setExpanded(true);
		
	}
	
	/**
	 * Maps status codes 0, 1 and 2 to their labels; any other code gives an empty string.
	 */
	private String orderStatusLabel(int status){
		String stats = "";
		switch (status) {
		case 0:
			stats = "未付款";
			break;
		case 1:
			stats = "欠款";
			break;
		case 2:
			stats = "已完成";
			break;
			default:
				break;
		}
		return stats;	
	}
	
	/**
	 * Joins the labels of all recorded payments with commas. For example, pays with types 1 then 5
	 * build the Alipay label, a comma, the cash label and a comma, and the trailing comma is then
	 * cut off.
	 */
	private String payTypesLabel(){
		String billtype = "";
		List<DetailBilling.BillingPays> billpays = detailBilling.getBillingPays();
		if(null != billpays && billpays.size()>0){
			for(DetailBilling.BillingPays billingPay:billpays){
				if(null != billingPay && null != billingPay.getPayType()){
					billtype = billtype + getCurrentPaytype(billingPay.getPayType()) +",";
				}else{
					// Stops at the first null entry or null payType, so payments listed after it
					// are left out of the label.
					break;
				}
			}
		}
		if(billtype.length() > 1){
			billtype = billtype.substring(0, billtype.length()-1);
		}
		return billtype;
	}

	/**
	 * Uses the same codes 1 to 5 that the popup's radio listener writes into payType; an unknown
	 * code gives an empty string.
	 */
	private String getCurrentPaytype(int type){
		String tag = "";
		switch (type) {
		case 1:
			tag = "支付宝";
			break;
		case 2:
			tag = "微信支付";
			break;
		case 3:
			tag = "刷卡";
			break;
		case 4:
			tag = "转账";
			break;
		case 5:
			tag = "现金";
			break;
		default:
			break;
		}
		return tag;
	}
	
	/**
	 * Posts orderId and fills the screen through initDate once the reply is parsed with the
	 * TypeToken below.
	 */
	private void StartGetDate() {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		RestClient.post("billing/detailBilling.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<DetailBilling>>() {
					@Override
					public void onSuccess(JsonRet<DetailBilling> data) {

						detailBilling = data.getData();
						// A reply without data leaves detailBilling null and the views unfilled.
						if (detailBilling != null) {
							ULog.i("detailBilling成功"+detailBilling.toString());
							initDate();
						}
					}

					@Override
					public void onFailure(JsonRet<DetailBilling> data) {
						// A failure is only logged, so the screen stays blank and nothing tells
						// the user.
						ULog.i("detailBillinge失败");
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						ULog.i("detailBilling"+e.getMessage());
					}

					@Override
					public TypeToken<JsonRet<DetailBilling>> getTypeToken() {
						return new TypeToken<JsonRet<DetailBilling>>() {
						};
					}
				});
	}

	
	/**
	 * Builds the pay-type popup once and reuses it for every tap on arrearscancel.
	 */
	private void initPopu() {
		popuChosePayTypeSend = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.popu_arrearscancel_chosepaytype, null);
		popuChosePayType_send = (LinearLayout) view
				.findViewById(R.id.popu_send);

		// 窗口大小
		popuChosePayTypeSend.setWidth(LayoutParams.MATCH_PARENT);
		popuChosePayTypeSend.setHeight(LayoutParams.MATCH_PARENT);
		// An empty background together with focusable and outside-touchable lets a touch outside
		// the popup, or the back key, dismiss it.
		popuChosePayTypeSend
				.setBackgroundDrawable(new BitmapDrawable());
		popuChosePayTypeSend.setFocusable(true);
		popuChosePayTypeSend.setOutsideTouchable(true);
	
		// 设置PopupWindow的View
		popuChosePayTypeSend.setContentView(view);

		
		pay_radiogroup=(RadioGroup) view.findViewById(R.id.pay_radiogroup);
		pay_for_alipay=(RadioButton) view.findViewById(R.id.pay_for_alipay);
		pay_for_wechat=(RadioButton) view.findViewById(R.id.pay_for_wechat);
		pay_for_card=(RadioButton) view.findViewById(R.id.pay_for_card);
		pay_for_transfer=(RadioButton) view.findViewById(R.id.pay_for_transfer);
		pay_for_cash=(RadioButton) view.findViewById(R.id.pay_for_cash);
		// Turns the checked button into a pay code; an id that matches none of the buttons leaves
		// payType unchanged, and the value carries over between openings because nothing resets
		// it.
		pay_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==pay_for_alipay.getId()){
					payType=1;
				}else if(checkedId==pay_for_wechat.getId()){
					payType=2;
				}else if(checkedId==pay_for_card.getId()){
					payType=3;
				}else if(checkedId==pay_for_transfer.getId()){
					payType=4;
				}else if(checkedId==pay_for_cash.getId()){
					payType=5;
				}
			}
		});
		

		
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popuChosePayTypeSend.dismiss();
				// Clears the slide-in animation that onClick starts on the popup content.
				popuChosePayType_send.clearAnimation();
			}
		});
		tv_sure=(TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request is asynchronous, so the popup closes before the server replies.
				arrearsCancelOperate();
				popuChosePayTypeSend.dismiss();
				popuChosePayType_send.clearAnimation();
		}
		});
	}
	/**
	 * 欠款核销
	 */
	private void arrearsCancelOperate() {
		// Settles the order's whole arrears as one entry at index 0 of arrearsList, with the
		// popup's payType and the logged-in user's regid as operator.
		RequestParams params = new RequestParams();
		params.put("operatorId", DemoApplication.sUser.getRegid());
		params.put("payType", payType);
		params.put("arrearsList[0].orderid", detailBilling.getAppBillingCustom().getId());
		params.put("arrearsList[0].buyerId", detailBilling.getAppBillingCustom().getBuyerId());
		params.put("arrearsList[0].amount", detailBilling.getAppBillingCustom().getArrearsAmount());
		RestClient.post("billing/arrearsCancel.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
					@Override
					public void onSuccess(JsonRet<String> data) {
						Toaster.showShort(OrderInfoUnderLineActivity.this, "欠款核销成功");
						// Returns result code 0 with an empty intent and closes, so the caller
						// learns the order was settled.
						setResult(0, new Intent());
						finish();
					}

					@Override
					public void onFailure(JsonRet<String> data) {
						// On failure the screen stays open, so the user can open the popup and try
						// again.
						Toaster.showShort(OrderInfoUnderLineActivity.this, "欠款核销失败");
					}

					@Override
					public TypeToken<JsonRet<String>> getTypeToken() {
						return new TypeToken<JsonRet<String>>() {
						};
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides the default action-bar title so that the custom titleBar text shows, and makes the
	 * navigation icon close the screen.
	 */
	private void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) findViewById(R.id.titleBar);
		title.setText("订单详情");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Navigation图标
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			// 返回按钮的监听
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.bt_send_message:	
			smsOrder();
			break;
      case R.id.goods_info_layout:
		// Flips the stored state first and then sets both the arrow icon and the list visibility
		// from it, so the two stay in step.
		isopened=!isopened;
		if(isopened){
			open_status.setImageResource(R.drawable.status_open);
		layout_Buyer_order_goods_info.setVisibility(View.VISIBLE);
		}else{
			open_status.setImageResource(R.drawable.status_close);
			layout_Buyer_order_goods_info.setVisibility(View.GONE);
		}
		break;
      case R.id.arrearscancel:
    	  //欠款核销
    	  popuChosePayType_send
			.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
	    // The animation is started on the content before the popup is shown centred in the window
	    // of the arrearscancel view.
	    popuChosePayTypeSend.showAtLocation(arrearscancel, Gravity.CENTER, 0, 0);
    	break;
		default:			
			break;
		}
	}
	/**
	 * 短信通知
	 */
	private void smsOrder(){
		// Requests an SMS about this order to the buyer's phone with type "6"; an empty or null
		// phone number shows a toast and posts nothing. It reads detailBilling, so the detail
		// response must already be in.
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("type", "6");
		//电话号码为空时不发短信并提示
		if(TextUtils.isEmpty(detailBilling.getAppCustomer().getCustomerPhoneno())){
			Toaster.showShort(this, "买家手机号格式不正确,请检查修改后重新操作!");
			return;
		}else{
			params.put("phoneno", detailBilling.getAppCustomer().getCustomerPhoneno());
		}
		
		RestClient.post("billing/smsOrder.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
					@Override
					public void onSuccess(JsonRet<String> data) {
						// Success and failure only show a toast; nothing on the screen changes.
						Toaster.showShort(OrderInfoUnderLineActivity.this, "短信发送成功");
					}

					@Override
					public void onFailure(JsonRet<String> data) {
						Toaster.showShort(OrderInfoUnderLineActivity.this, "短信发送失败");
					}

					@Override
					public TypeToken<JsonRet<String>> getTypeToken() {
						return new TypeToken<JsonRet<String>>() {
						};
					}
				});
	}
	
}
