/*
 * onCreate copies the intent extras into fields and fills the read-only summary. submitOrder maps
 * the three radio groups to server codes and flattens the cart into indexed form fields. On
 * success it refreshes the cart and opens the success screen with the server's totals. Failure and
 * error both re-enable the submit button, so the buyer can retry with the same choices.
 */
package com.taldevex.app.ui.orders.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MergeOrders;
import com.taldevex.app.entity.Order;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.goods.buyer.PaySuccessActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：买家模式--选择支付方式和物流. Takes the settled goods from OrderSubActivity, lets the
 * buyer pick the pay method (payType 1 支付宝, 2 其他), the express type (1 标准快递, 2 顺丰特惠,
 * 6 同城即日件, 13 物流普运) and who pays the freight (payMethod 1 卖方付, 2 买方付), submits the
 * order and opens PaySuccessActivity. No payment is made here: the server records the order.
 */
public class ChoosePayMethodAndLogistics extends BaseActivity {

	/**
	 * Defaults to 0 when the extra is absent. It is shown with two decimals and sent as
	 * totalAmount through String.valueOf, so 25.5 is sent as "25.5".
	 */
	private double sumPrice;
	private int sumNum;
	private String addid, name, phoneno, address;
	/**
	 * One ShopCar per seller, holding that seller's goods. Null when the extra is absent, which
	 * makes submitOrder stop with a message.
	 */
	private ArrayList<ShopCar> shopCars;
	/**
	 * Expected to hold one note per shop, each already carrying its seller id. They are sent in
	 * list order.
	 */
	private List<String> notes;
	private RadioGroup payTypeGroup, expressTypeGroup, payMethodGroup;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay_logistics);
		Intent intent = getIntent();
		sumPrice = intent.getDoubleExtra("sumPrice", 0);
		sumNum = intent.getIntExtra("sumNum", 0);
		addid = intent.getStringExtra("addid");
		name = intent.getStringExtra("name");
		phoneno = intent.getStringExtra("phoneno");
		address = intent.getStringExtra("address");
		// The casts are unchecked: the "list" extra must hold an ArrayList of ShopCar and "notes"
		// a List of String.
		shopCars = (ArrayList<ShopCar>) intent.getSerializableExtra("list");
		notes = (List<String>) intent.getSerializableExtra("notes");
		setTooBar();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.cp_name)).setText(name);
		((TextView) findViewById(R.id.cp_phone)).setText(phoneno);
		((TextView) findViewById(R.id.cp_address)).setText(address);
		((TextView) findViewById(R.id.cp_total_num)).setText(String.valueOf(sumNum));
		((TextView) findViewById(R.id.cp_total_money)).setText("￥" + String.format("%.2f", sumPrice));
		payTypeGroup = (RadioGroup) findViewById(R.id.cp_pay_type);
		expressTypeGroup = (RadioGroup) findViewById(R.id.cp_express_type);
		payMethodGroup = (RadioGroup) findViewById(R.id.cp_pay_method);
		submit = (Button) findViewById(R.id.cp_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	/**
	 * Any selection other than the Alipay button, including none, gives 2.
	 */
	private int payType() {
		return payTypeGroup.getCheckedRadioButtonId() == R.id.cp_pay_alipay ? 1 : 2;
	}

	/**
	 * getCheckedRadioButtonId returns -1 when nothing is checked, so no choice falls through to 1,
	 * standard express, like the standard button itself.
	 */
	private int expressType() {
		int checked = expressTypeGroup.getCheckedRadioButtonId();
		if (checked == R.id.cp_express_sf) {
			return 2;
		} else if (checked == R.id.cp_express_city) {
			return 6;
		} else if (checked == R.id.cp_express_logistics) {
			return 13;
		}
		return 1;
	}

	/**
	 * Only the seller button gives 1; the buyer button or no choice gives 2.
	 */
	private int payMethod() {
		return payMethodGroup.getCheckedRadioButtonId() == R.id.cp_pay_seller ? 1 : 2;
	}

	/**
	 * Sends the order: buyer, address, choices, totals, one note per shop (seller id followed by the
	 * note) and one goodsList[i] entry per cart line.
	 */
	private void submitOrder() {
		// Needs a logged-in user and at least one shop; otherwise nothing is sent.
		if (DemoApplication.sUser == null || shopCars == null || shopCars.isEmpty()) {
			Toaster.showShort(this, "没有要提交的商品");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("buyerId", DemoApplication.sUser.getId());
		params.put("shoppingAddrId", addid);
		params.put("payType", payType());
		params.put("expressType", expressType());
		params.put("payMethod", payMethod());
		params.put("totalAmount", String.valueOf(sumPrice));
		params.put("totalBuyNum", sumNum);
		if (notes != null) {
			for (String note : notes) {
				// add appends a repeated "notes" key for each note, whereas put would keep only
				// the last one.
				params.add("notes", note);
			}
		}
		// The index runs across all shops, so the entries are numbered without gaps. For example,
		// a shop with 2 goods and a shop with 1 give goodsList[0] and goodsList[1] from the first
		// shop and goodsList[2] from the second.
		int i = 0;
		for (ShopCar shopCar : shopCars) {
			for (Goods good : shopCar.getShoppingGoods()) {
				// The Goods id is sent as the cart line id, separately from the product's goodid.
				params.put("goodsList[" + i + "].cartId", good.getId());
				params.put("goodsList[" + i + "].goodId", good.getGoodid());
				// The seller id comes from the owning ShopCar, not from the goods line.
				params.put("goodsList[" + i + "].sellerId", shopCar.getSellerid());
				params.put("goodsList[" + i + "].color", good.getColorType());
				params.put("goodsList[" + i + "].measure", good.getMeasure());
				params.put("goodsList[" + i + "].buyNum", good.getBuyNum());
				i++;
			}
		}
		// Blocks a second submit while the request runs; only failure or error enables it again.
		submit.setEnabled(false);
		DialogTools.showWaittingDialog(this);
		RestClient.post("order/submitOrder.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<MergeOrders>>() {
			@Override
			public void onSuccess(JsonRet<MergeOrders> data) {
				DialogTools.closeWaittingDialog();
				MergeOrders mergeOrders = data.getData();
				// The ordered lines leave the cart on the server; the kept copy is refreshed.
				DemoApplication.getInstance().shoppingCartOperationSearch();
				Intent intent = new Intent(ChoosePayMethodAndLogistics.this, PaySuccessActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("address", address);
				// Without returned data, the success screen gets only the name, phone and address.
				if (mergeOrders != null) {
					// The price shown next comes from the server's payable amount, not from the
					// locally summed sumPrice.
					intent.putExtra("sumPrice", mergeOrders.getAmountPay().doubleValue());
					if (mergeOrders.getMergeNo() != null) {
						intent.putExtra("mergeNo", mergeOrders.getMergeNo().toString());
					}
					List<Order> orders = mergeOrders.getAppShoppingOrderCustoms();
					// Uses the first shop order's id when the merge lists any orders, otherwise
					// the merge's order id text.
					intent.putExtra("orderid", orders != null && orders.size() > 0
							? orders.get(0).getOrderId() : mergeOrders.getOrderids());
				}
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(JsonRet<MergeOrders> data) {
				DialogTools.closeWaittingDialog();
				submit.setEnabled(true);
				Toaster.showShort(ChoosePayMethodAndLogistics.this, data.getMsg());
			}

			@Override
			public void onError(Throwable throwable) {
				DialogTools.closeWaittingDialog();
				submit.setEnabled(true);
				Toaster.showShort(ChoosePayMethodAndLogistics.this, "提交订单失败");
			}

			@Override
			public TypeToken<JsonRet<MergeOrders>> getTypeToken() {
				return new TypeToken<JsonRet<MergeOrders>>() {
				};
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("支付方式和物流");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		// setDisplayOptions replaces every display flag, so only home-as-up stays set and the
		// action bar's own title is hidden; the title comes from titleBar.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
