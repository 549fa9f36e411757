/*
 * Shows a seller the details of one order and lets them submit it as shipped. onCreate loads the
 * order by the "orderId" extra, then fills the labels and adds one row for each ordered good.
 * onResume fetches the user's default address, and its id (addid) is sent with the shipping
 * request. One popup serves two outcomes, chosen by the lowBalancePopup and sentPopup flags: a
 * low-balance failure offers recharging, and success leads to the order information screen. The
 * buyer can be dialed or messaged with contact fields copied from the loaded order.
 */
package com.taldevex.app.ui.orders;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MessageAdd;
import com.taldevex.app.entity.Order;
import com.taldevex.app.entity.OrderInfo;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.goods.GoodInfoActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.redbag.WithRecharge;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class SendOutActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read from the launching intent in onCreate and sent with both the detail and the shipping
	 * requests; it stays null if the extra is absent.
	 */
	private String orderId;
	/**
	 * Set only when the detail request succeeds, so it is null until the server answers.
	 */
	private OrderInfo order;
	List<Order> list;
	private PopupWindow popuSend;
	private View parentView;
	private TextView popu_title, popu_context;
	private LinearLayout popu_send;
	private TextView suresend, cancelsend;
	/**
	 * Decides what the popup's confirm button does; it is set only when a shipping failure carries
	 * the balanceNoEnough status, and cleared when shipping succeeds.
	 */
	private Boolean lowBalancePopup = false;
	/**
	 * Set when shipping succeeds and never reset here, so from then on confirm always opens the
	 * order information screen and finishes this activity.
	 */
	private Boolean sentPopup = false;
	/**
	 * Filled once by initViewData from the loaded order.
	 */
	private TextView tv_order_num_content, tv_order_person_content, tv_order_phone_content, tv_order_address_content,
			tv_order_payway_content, tv_order_time_content, tv_for_goods, tv_pay_num, tv_order_logisticsExpressType,
			tv_order_logisticsPayMethod, tv_order_note;
	ScrollView scrollView;
	LinearLayout layoutOrderGoodsInfo;
	Button callphone, contactbuyer;
	/**
	 * These row views are reassigned for every good in setScrollList, so after loading they point
	 * at the last row only.
	 */
	public ImageView order_goodimg;

	public TextView order_goodinfo, order_goodcolor, order_goodsize, order_goodprice, order_goodnum_item;
	TextView send_goods;
	public View view;
	/**
	 * Compared with the server's status field to tell a low-balance failure from other shipping
	 * failures.
	 */
	private String balanceNoEnough = "1003";
	/**
	 * Id of the first default address returned; null when none came back, and refetched on every
	 * resume.
	 */
	private String addid;
	/**
	 * The buyer fields below are copied in initViewData and are null until the order detail
	 * arrives.
	 */
	private String buyerPhone;
	private String buyerRegPhoneNo;
	private String buyName;
	private String emUserId;
	private LinearLayout sellercontactl;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because the popup is anchored on this root view in showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_sentout, null);
		setContentView(parentView);
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
		}
		// Views are looked up before the popup is built and before the request whose callback
		// writes into them.
		initView();
		setToolBar();
		initPopu();
		findOrderDetail();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so an address changed elsewhere
		// is picked up before the next submit.
		getDefaultAddrList();
	}

	private void initPopu() {
		// A background drawable is set along with focusable and outside-touchable, which lets the
		// popup close on outside touches and on back.
		popuSend = new PopupWindow(this);
		View popuView = getLayoutInflater().inflate(R.layout.popu_sendorder, null);
		popu_send = (LinearLayout) popuView.findViewById(R.id.pupu_send);

		popuSend.setWidth(LayoutParams.MATCH_PARENT);
		popuSend.setHeight(LayoutParams.MATCH_PARENT);
		popuSend.setBackgroundDrawable(new BitmapDrawable());
		popuSend.setFocusable(true);
		popuSend.setOutsideTouchable(true);
		popuSend.setContentView(popuView);

		suresend = (TextView) popuView.findViewById(R.id.sure);
		cancelsend = (TextView) popuView.findViewById(R.id.cancel);
		popu_context = (TextView) popuView.findViewById(R.id.popu_context);
		popu_title = (TextView) popuView.findViewById(R.id.popu_title);

		suresend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses the popup and stops the entry animation that was started when it was
				// shown.
				popuSend.dismiss();
				popu_send.clearAnimation();
				// The low-balance popup leads to recharging, the success popup to the order.
				if (lowBalancePopup) {
					startActivity(new Intent(SendOutActivity.this, WithRecharge.class));
				}
				if (sentPopup) {
					// Passes the order id and the current user's type under "identifyer"; finish()
					// drops this screen so back does not return to an order already sent out.
					startActivity(new Intent(SendOutActivity.this, OrderInformationActivity.class)
							.putExtra("orderId", orderId)
							.putExtra("identifyer", DemoApplication.sUser.getUsertype()));
					finish();
				}
			}
		});

		cancelsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuSend.dismiss();
				popu_send.clearAnimation();
			}
		});

	}

	private void initView() {

		scrollView = (ScrollView) findViewById(R.id.scrollview_order_info);
		layoutOrderGoodsInfo = (LinearLayout) findViewById(R.id.layout_order_goods_info);

		tv_order_num_content = (TextView) findViewById(R.id.tv_order_num_content);
		tv_order_person_content = (TextView) findViewById(R.id.tv_order_person_content);
		tv_order_phone_content = (TextView) findViewById(R.id.tv_order_phone_content);
		tv_order_address_content = (TextView) findViewById(R.id.tv_order_address_content);
		tv_order_payway_content = (TextView) findViewById(R.id.tv_order_payway_content);
		tv_order_time_content = (TextView) findViewById(R.id.tv_order_time_content);
		tv_order_logisticsExpressType = (TextView) findViewById(R.id.tv_order_logisticsExpressType);
		tv_order_logisticsPayMethod = (TextView) findViewById(R.id.tv_order_logisticsPayMethod);
		tv_order_note = (TextView) findViewById(R.id.tv_order_note);
		tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
		tv_for_goods = (TextView) findViewById(R.id.tv_for_goods);
		send_goods = (TextView) findViewById(R.id.send_goods);

		send_goods.setOnClickListener(this);
		
		sellercontactl = (LinearLayout) findViewById(R.id.sellercontactl);
		contactbuyer = (Button) findViewById(R.id.contactbuyer);
		contactbuyer.setOnClickListener(this);
		callphone = (Button) findViewById(R.id.callphone);
		callphone.setOnClickListener(this);
	}

	private void initViewData(OrderInfo order) {
		// Fallback labels: any pay type other than 1 keeps this text, and unknown express or
		// payment codes leave an empty label.
		String payType = "其他支付方式";
		String logisticsExpressType = "";
		String logisticsPaymentMethod = "";
		if (order.getAppShoppingOrderCustom().getPayType() == 1) {
			payType = "支付宝支付";
		}

		tv_order_num_content.setText(order.getAppShoppingOrderCustom().getOrderNo() + "");
		tv_order_person_content.setText(order.getBuyerName());
		tv_order_phone_content.setText(order.getBuyerPhone());
		tv_order_address_content.setText(order.getBuyerAddr());

		tv_order_payway_content.setText(payType);
		Date addDate = order.getAppShoppingOrderCustom().getAddDate();
		// A null add date shows as an empty string instead of being formatted.
		String orderAddDate = (addDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(String.valueOf(addDate))));
		tv_order_time_content.setText(orderAddDate);
		tv_for_goods.setText(order.getTotalBuyNum() + "");
		tv_pay_num.setText("￥" + order.getAppShoppingOrderCustom().getTotalAmount());

		// 快递类型
		switch (order.getAppShoppingOrderCustom().getExpressType()) {
		case 1:
			logisticsExpressType = "标准快递";
			break;
		case 2:
			logisticsExpressType = "顺丰特惠";
			break;
		case 6:
			logisticsExpressType = "同城即日件";
			break;
		case 13:
			logisticsExpressType = "物流普运";
			break;
		}
		tv_order_logisticsExpressType.setText(logisticsExpressType);

		// Only payment-method values 1 and 2 get a label.
		if (1 == order.getAppShoppingOrderCustom().getPayMethod()) {
			logisticsPaymentMethod = "卖方付";
		} else if (2 == order.getAppShoppingOrderCustom().getPayMethod()) {
			logisticsPaymentMethod = "买方付";
		}

		tv_order_logisticsPayMethod.setText(logisticsPaymentMethod);
		tv_order_note.setText("买家留言: " + order.getAppShoppingOrderCustom().getNotes());
		// Stored for the call and chat buttons, which read these fields and not the order.
		buyerPhone = order.getBuyerPhone();
		buyerRegPhoneNo = order.getBuyerRegPhoneNo();
		buyName = order.getBuyerName();
		emUserId = order.getEmUserId();
		nickName = order.getNickName();
		// Rows are appended without clearing layoutOrderGoodsInfo, so each call adds a full set of
		// goods rows.
		setScrollList(order);

	}

	/**
	 * 获取订单详情
	 */
	private void findOrderDetail() {

		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// The waiting dialog is closed in both the success and the failure callback.
		DialogTools.showWaittingDialog(getApplicationContext());
		RestClient.post("order/shoppingOrderDetail.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<OrderInfo>>() {

					@Override
					public void onSuccess(JsonRet<OrderInfo> data) {
						// Both the field and the view filling use the same payload from the
						// response.
						order = data.getData();
						initViewData(data.getData());
						DialogTools.closeWaittingDialog();
					}

					@Override
					public void onFailure(JsonRet<OrderInfo> data) {
						// On failure the views keep their layout defaults and only the server
						// message is shown.
						Toaster.showShort(getApplicationContext(), data.getMsg());
						DialogTools.closeWaittingDialog();
					}

					@Override
					public TypeToken<JsonRet<OrderInfo>> getTypeToken() {
						return new TypeToken<JsonRet<OrderInfo>>() {
						};
					}
				});
	}

	private void SubmitSendOrder() {

		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// addid comes from the latest default-address response and is null if none was returned.
		params.put("sendAddrId", addid);

		RestClient.post("order/submitSendOrder.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Map<String,String>>>() {

					@Override
					public void onSuccess(JsonRet<Map<String,String>> data) {
						// Setting this flag makes the popup's confirm button open the order
						// information screen and finish this activity; a popup left in recharge
						// mode by an earlier low-balance answer is built anew.
						lowBalancePopup = false;
						initPopu();
						sentPopup = true;
						popu_send.startAnimation(AnimationUtils.loadAnimation(SendOutActivity.this,
								R.anim.activity_translate_in));
						popuSend.showAtLocation(parentView, Gravity.CENTER, 0, 0);

					}

					@Override
					public void onFailure(JsonRet<Map<String,String>> data) {
						// Only this status puts the shared popup into recharge mode. The new
						// title, message and confirm text stay on that popup object until a
						// successful submit rebuilds it with initPopu.
						if (data.getStatus().equals(balanceNoEnough)) {
							lowBalancePopup = true;
							popu_title.setText("温馨提示");
							popu_context.setText(data.getMsg());

							suresend.setText("去充值");

							popu_send.startAnimation(AnimationUtils.loadAnimation(SendOutActivity.this,
									R.anim.activity_translate_in));
							popuSend.showAtLocation(parentView, Gravity.CENTER, 0, 0);
						}

						// The server message is toasted on every failure, including the
						// low-balance case where the popup also appears.
						Toaster.showShort(SendOutActivity.this, data.getMsg());

					}

					@Override
					public TypeToken<JsonRet<Map<String,String>>> getTypeToken() {
						return new TypeToken<JsonRet<Map<String,String>>>() {
						};
					}
				});

	}

	/**
	 * 获取默认地址
	 */

	private void getDefaultAddrList() {

		RequestParams params = new RequestParams();
		params.put("operateType", "5");
		// Addresses are requested for the logged-in user from DemoApplication.sUser, with isdef
		// set to "1".
		params.put("userid", DemoApplication.sUser.getId());
		params.put("isdef", "1");
		RestClient.post("buyer/shoppingAddrOperation.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<MessageAdd>>>() {

					@Override
					public void onSuccess(JsonRet<List<MessageAdd>> data) {

						// Only the first returned address is used; an empty or null list clears
						// addid and shows a hint.
						if (data.getData() != null && data.getData().size() >= 1) {
							MessageAdd mAdd = data.getData().get(0);
							addid = data.getData().get(0).getId();
						} else {
							addid = null;
							Toaster.showShort(getApplicationContext(), "请先选择默认地址");
						}

					}

					@Override
					public void onFailure(JsonRet<List<MessageAdd>> data) {
						// A failed lookup leaves addid at whatever value it had before.
						Toaster.showShort(getApplicationContext(), data.getMsg());
					}

					@Override
					public TypeToken<JsonRet<List<MessageAdd>>> getTypeToken() {
						return new TypeToken<JsonRet<List<MessageAdd>>>() {
						};
					}

				});
	}

	private void setScrollList(final OrderInfo order) {
		// Adds one inflated row to layoutOrderGoodsInfo for each ordered good, in list order.
		for (int i = 0; i < order.getAppShoppingOrderCustom().getOrderGoods().size(); i++) {
			// The anonymous listener needs a final copy of the index so each row opens its own
			// good.
			final int j = i;
			view = LayoutInflater.from(this).inflate(R.layout.item_order_info2, null);
			order_goodimg = (ImageView) view.findViewById(R.id.order_goodimg);
			order_goodinfo = (TextView) view.findViewById(R.id.order_goodinfo);
			order_goodcolor = (TextView) view.findViewById(R.id.order_goodcolor);
			order_goodsize = (TextView) view.findViewById(R.id.order_goodsize);
			order_goodnum_item = (TextView) view.findViewById(R.id.order_goodnum);
			order_goodprice = (TextView) view.findViewById(R.id.order_goodprice);

			ImageLoader.getInstance().displayImage(
					order.getAppShoppingOrderCustom().getOrderGoods().get(i).getGoodImage(), order_goodimg);
			order_goodinfo.setText(order.getAppShoppingOrderCustom().getOrderGoods().get(i).getGoodName());
			order_goodcolor.setText(order.getAppShoppingOrderCustom().getOrderGoods().get(i).getColorType());

			order_goodsize.setText(order.getAppShoppingOrderCustom().getOrderGoods().get(i).getMeasure());
			order_goodnum_item.setText(order.getAppShoppingOrderCustom().getOrderGoods().get(i).getBuyNum() + "");
			order_goodprice.setText("￥" + order.getAppShoppingOrderCustom().getOrderGoods().get(i).getPrice());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the good id from the order captured by this method, at the row's own
					// index j.
					startActivity(new Intent(SendOutActivity.this, GoodInfoActivity.class).putExtra("goodsId",
							order.getAppShoppingOrderCustom().getOrderGoods().get(j).getGoodid()));
				}
			});

			layoutOrderGoodsInfo.addView(view);
		}

	}

	private void setToolBar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("订单详情");
		setSupportActionBar(mToolbar);
		// The built-in title is hidden because the titleBar text view shows the title.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mToolbar.setNavigationIcon(R.drawable.ic_action_back);
		mToolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touming, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactbuyer:

			onClickcontactbuyer();

			break;
		case R.id.callphone: {
			// ACTION_DIAL opens the dialer with the buyer's number filled in; the user still has
			// to place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + buyerPhone));
			startActivity(callIntent);
		}
			break;
		case R.id.send_goods: //发货提交

			SubmitSendOrder();
			break;

		}
	}
	
	public void onClickcontactbuyer() {
		// If the buyer's chat id matches the logged-in user name, chat is refused with the
		// can_not_chat message instead of opening a conversation with oneself.
		if (emUserId !=null && emUserId.equals(DemoApplication.getInstance().getUserName())) {
			Toast.makeText(SendOutActivity.this, getResources().getString(R.string.can_not_chat), Toast.LENGTH_SHORT).show();
		} else {
			// 进入聊天页面
			Intent intent = new Intent(this, ChatActivity.class);
			// The chat screen gets the buyer's chat id and their buyer name as the nickname.
			intent.putExtra("userId",emUserId);
			intent.putExtra("userNick", buyName);
			startActivity(intent);
		}
	}
}
