/*
 * Implements the payment step of opening a bill: the goods list, order total, buyer, notes and
 * phone number come in as intent extras. The user edits the payable amount and splits it across
 * five payment channels, or switches the whole amount to debt. Text watchers keep the paid total
 * and the debt in step with every edit. Either button then posts the bill with goods rows and
 * payment slots; on success it requests an SMS, opens the success page with the figures and closes
 * this page.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.SwitchButton2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开单付款页
 */
public class PrintBillPay extends BaseActivity {

	/**
	 * Goods rows handed over by the previous screen; initData replaces it with the "list_goods"
	 * extra, and billing walks it to build the billingGoods[] parameters.
	 */
	List<GoodsInfoById> list_goods = new ArrayList<GoodsInfoById>();
	/**
	 * Order total as text from the caller; it seeds the total, payable and debt views, and billing
	 * parses it with Double.valueOf as totalAmount, so it must hold a number.
	 */
	private String order_totalmoney;

	/**
	 * Holds the five payment inputs; hidden while the debt switch is on.
	 */
	private LinearLayout layout_for_pay;
	private SwitchButton2 BtSwitch;
	private TextView tv_order_totalmoney, tv_actual_pay_money, tv_debt,
			updatebillandprint, onlyupdatebill;
	private EditText tv_actual_money, input_money_alipay, input_money_wechat,
			input_money_card, input_money_transaction, input_money_cash;
	private ImageView iv_select_alipay, iv_select_wechat, iv_select_card,
			iv_select_transaction, iv_select_cash;
	/**
	 * Only forwarded: buyerId and notes go into the billing request, putCustomerPhoneno into the
	 * SMS request.
	 */
	private String buyerId, notes, putCustomerPhoneno;// 用于保存之前数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the calls below matters: initView must run first because initData and
		// initEvent write to and attach listeners on the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printbillpay);
		initView();
		initData();
		initEvent();
		setTooBar();
	}

	private void initView() {
		layout_for_pay = (LinearLayout) findViewById(R.id.layout_for_pay);
		BtSwitch = (SwitchButton2) findViewById(R.id.BtSwitch);
		BtSwitch.setmSwitchOn(false);// 初始状态设置为未欠款
		// Switching to debt clears the payment inputs before rewriting tv_debt; switching back
		// only shows the inputs again.
		BtSwitch.setOnChangeListener(new SwitchButton2.OnChangeListener() {
			@Override
			public void onChange(SwitchButton2 sb, boolean state) {
				if (state) {
					// 设为欠款
					layout_for_pay.setVisibility(View.GONE);
					// Clearing a field that held an amount fires its watcher, which resets its
					// icon and writes paid total 0.00 and debt = payable, so tv_debt is rewritten
					// below anyway.
					input_money_alipay.setText("");
					input_money_wechat.setText("");
					input_money_card.setText("");
					input_money_transaction.setText("");
					input_money_cash.setText("");
					// 欠款金额即为应收金额
					if (TextUtils.isEmpty(tv_actual_money.getText().toString())) {
						tv_debt.setText("0.00");
					} else {
						tv_debt.setText(tv_actual_money.getText().toString());
					}
				} else {
					// Amounts stay cleared after switching back, so tv_debt keeps the payable
					// figure until a payment is typed.
					layout_for_pay.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_order_totalmoney = (TextView) findViewById(R.id.tv_order_totalmoney);
		tv_actual_money = (EditText) findViewById(R.id.tv_actual_money);
		tv_actual_pay_money = (TextView) findViewById(R.id.tv_actual_pay_money);
		tv_debt = (TextView) findViewById(R.id.tv_debt);
		input_money_alipay = (EditText) findViewById(R.id.input_money_alipay);
		input_money_wechat = (EditText) findViewById(R.id.input_money_wechat);
		input_money_card = (EditText) findViewById(R.id.input_money_card);
		input_money_transaction = (EditText) findViewById(R.id.input_money_transaction);
		input_money_cash = (EditText) findViewById(R.id.input_money_cash);
		iv_select_alipay = (ImageView) findViewById(R.id.iv_select_alipay);
		iv_select_wechat = (ImageView) findViewById(R.id.iv_select_wechat);
		iv_select_card = (ImageView) findViewById(R.id.iv_select_card);
		iv_select_transaction = (ImageView) findViewById(R.id.iv_select_transaction);
		iv_select_cash = (ImageView) findViewById(R.id.iv_select_cash);

		onlyupdatebill = (TextView) findViewById(R.id.onlyupdatebill);
		updatebillandprint = (TextView) findViewById(R.id.updatebillandprint);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Setting tv_actual_money here runs before initEvent attaches the watchers, so no
		// recomputation happens for this first value; debt simply starts equal to the whole total.
		if (getIntent() != null) {
			list_goods = (List<GoodsInfoById>) getIntent()
					.getSerializableExtra("list_goods");
			order_totalmoney = getIntent().getStringExtra("order_totalmoney");
			tv_order_totalmoney.setText(order_totalmoney);
			tv_actual_money.setText(order_totalmoney);
			tv_debt.setText(order_totalmoney);
			buyerId = getIntent().getStringExtra("buyerId");
			notes = getIntent().getStringExtra("notes");
			putCustomerPhoneno = getIntent().getStringExtra("putCustomerPhoneno");
		}
	}

	private void initEvent() {
		// Recomputes only the debt when the payable amount changes; the paid total does not depend
		// on it and is left alone. The double fields here are scratch values, reassigned on every
		// call before use.
		tv_actual_money.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty input counts as 0; non-empty text must parse as a double.
				if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
					alipay_money = Double.valueOf(input_money_alipay.getText()
							.toString());
				} else {
					alipay_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
					wechat_money = Double.valueOf(input_money_wechat.getText()
							.toString());
				} else {
					wechat_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
					card_money = Double.valueOf(input_money_card.getText()
							.toString());
				} else {
					card_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_transaction.getText()
						.toString())) {
					transaction_money = Double
							.valueOf(input_money_transaction.getText()
									.toString());
				} else {
					transaction_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
					cash_money = Double.valueOf(input_money_cash.getText()
							.toString());
				} else {
					cash_money = 0;
				}

				// Example: payable "100", alipay "30", cash "50" gives debt 100 − 30 − 50 = 20.00;
				// clearing the payable then gives −80.00, because an empty payable counts as zero.
				if (!TextUtils.isEmpty(s.toString())) {
					debt = Double.valueOf(s.toString())
							- alipay_money - wechat_money
							- card_money - transaction_money
							- cash_money;
				} else {
					debt = 0 - alipay_money - wechat_money
							- card_money - transaction_money
							- cash_money;
				}

				// Two decimals; billing later parses this text back as arrearsAmount.
				tv_debt.setText(String.format("%.2f", debt));

			}
		});
		// Each of the five payment watchers follows one pattern: read the other four inputs from
		// their views, take its own amount from the edited text s, switch its tick icon, then
		// write the paid total and debt = payable − paid.
		input_money_alipay.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0,
					actual_pay_money = 0, actual_money = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
					wechat_money = Double.valueOf(input_money_wechat.getText()
							.toString());
				} else {
					wechat_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
					card_money = Double.valueOf(input_money_card.getText()
							.toString());
				} else {
					card_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_transaction.getText()
						.toString())) {
					transaction_money = Double
							.valueOf(input_money_transaction.getText()
									.toString());
				} else {
					transaction_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
					cash_money = Double.valueOf(input_money_cash.getText()
							.toString());
				} else {
					cash_money = 0;
				}

				// Own amount from s: the icon shows select2 while the field holds an amount and
				// select1 when it is empty.
				if (!TextUtils.isEmpty(s.toString())) {
					alipay_money = Double.valueOf(s.toString());
					iv_select_alipay
							.setImageResource(R.drawable.hc_printbillpay_select2);
				} else {
					alipay_money = 0;
					iv_select_alipay
							.setImageResource(R.drawable.hc_printbillpay_select1);
				}

				// Payable amount read fresh each time, so edits to it made after this field was
				// typed are included.
				if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
					actual_money = Double.valueOf(tv_actual_money.getText()
							.toString());
				} else {
					actual_money = 0;
				}

				// Example: wechat 20, cash 10, alipay 15, others empty gives paid 45.00; with
				// payable 100 the debt becomes 55.00.
				actual_pay_money = wechat_money + card_money
						+ transaction_money + cash_money + alipay_money;
				tv_actual_pay_money.setText(String.format("%.2f",
						actual_pay_money));

				debt = actual_money - actual_pay_money;
				tv_debt.setText(String.format("%.2f", debt));

			}
		});
		// WeChat watcher; same steps as the Alipay one, with its own amount taken from s.
		input_money_wechat.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0,
					actual_pay_money = 0, actual_money = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
					alipay_money = Double.valueOf(input_money_alipay.getText()
							.toString());
				} else {
					alipay_money = 0;
				}

				// Own amount and tick icon for WeChat.
				if (!TextUtils.isEmpty(s.toString())) {
					wechat_money = Double.valueOf(s.toString());
					iv_select_wechat
							.setImageResource(R.drawable.hc_printbillpay_select2);
				} else {
					wechat_money = 0;
					iv_select_wechat
							.setImageResource(R.drawable.hc_printbillpay_select1);
				}

				if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
					card_money = Double.valueOf(input_money_card.getText()
							.toString());
				} else {
					card_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_transaction.getText()
						.toString())) {
					transaction_money = Double
							.valueOf(input_money_transaction.getText()
									.toString());
				} else {
					transaction_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
					cash_money = Double.valueOf(input_money_cash.getText()
							.toString());
				} else {
					cash_money = 0;
				}

				if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
					actual_money = Double.valueOf(tv_actual_money.getText()
							.toString());
				} else {
					actual_money = 0;
				}

				actual_pay_money = wechat_money + card_money
						+ transaction_money + cash_money + alipay_money;
				tv_actual_pay_money.setText(String.format("%.2f",
						actual_pay_money));

				debt = actual_money - actual_pay_money;
				tv_debt.setText(String.format("%.2f", debt));

			}
		});
		// Card watcher; same steps, with its own amount taken from s.
		input_money_card.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0,
					actual_pay_money = 0, actual_money = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
					alipay_money = Double.valueOf(input_money_alipay.getText()
							.toString());
				} else {
					alipay_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
					wechat_money = Double.valueOf(input_money_wechat.getText()
							.toString());
				} else {
					wechat_money = 0;
				}

				// Own amount and tick icon for card.
				if (!TextUtils.isEmpty(s.toString())) {
					card_money = Double.valueOf(s.toString());
					iv_select_card
							.setImageResource(R.drawable.hc_printbillpay_select2);
				} else {
					card_money = 0;
					iv_select_card
							.setImageResource(R.drawable.hc_printbillpay_select1);
				}

				if (!TextUtils.isEmpty(input_money_transaction.getText()
						.toString())) {
					transaction_money = Double
							.valueOf(input_money_transaction.getText()
									.toString());
				} else {
					transaction_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
					cash_money = Double.valueOf(input_money_cash.getText()
							.toString());
				} else {
					cash_money = 0;
				}

				if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
					actual_money = Double.valueOf(tv_actual_money.getText()
							.toString());
				} else {
					actual_money = 0;
				}

				actual_pay_money = wechat_money + card_money
						+ transaction_money + cash_money + alipay_money;
				tv_actual_pay_money.setText(String.format("%.2f",
						actual_pay_money));

				debt = actual_money - actual_pay_money;
				tv_debt.setText(String.format("%.2f", debt));

			}
		});
		// Transaction watcher; same steps, with its own amount taken from s.
		input_money_transaction.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0,
					actual_pay_money = 0, actual_money = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
					alipay_money = Double.valueOf(input_money_alipay.getText()
							.toString());
				} else {
					alipay_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
					wechat_money = Double.valueOf(input_money_wechat.getText()
							.toString());
				} else {
					wechat_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
					card_money = Double.valueOf(input_money_card.getText()
							.toString());
				} else {
					card_money = 0;
				}

				// Own amount and tick icon for transaction.
				if (!TextUtils.isEmpty(s.toString())) {
					transaction_money = Double.valueOf(s.toString());
					iv_select_transaction
							.setImageResource(R.drawable.hc_printbillpay_select2);
				} else {
					transaction_money = 0;
					iv_select_transaction
							.setImageResource(R.drawable.hc_printbillpay_select1);
				}

				if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
					cash_money = Double.valueOf(input_money_cash.getText()
							.toString());
				} else {
					cash_money = 0;
				}

				if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
					actual_money = Double.valueOf(tv_actual_money.getText()
							.toString());
				} else {
					actual_money = 0;
				}

				actual_pay_money = wechat_money + card_money
						+ transaction_money + cash_money + alipay_money;
				tv_actual_pay_money.setText(String.format("%.2f",
						actual_pay_money));

				debt = actual_money - actual_pay_money;
				tv_debt.setText(String.format("%.2f", debt));

			}
		});
		// Cash watcher; same steps, with its own amount taken from s.
		input_money_cash.addTextChangedListener(new TextWatcher() {
			double alipay_money = 0, wechat_money = 0, card_money = 0,
					transaction_money = 0, cash_money = 0, debt = 0,
					actual_pay_money = 0, actual_money = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
					alipay_money = Double.valueOf(input_money_alipay.getText()
							.toString());
				} else {
					alipay_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
					wechat_money = Double.valueOf(input_money_wechat.getText()
							.toString());
				} else {
					wechat_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
					card_money = Double.valueOf(input_money_card.getText()
							.toString());
				} else {
					card_money = 0;
				}

				if (!TextUtils.isEmpty(input_money_transaction.getText()
						.toString())) {
					transaction_money = Double
							.valueOf(input_money_transaction.getText()
									.toString());
				} else {
					transaction_money = 0;
				}

				// Own amount and tick icon for cash.
				if (!TextUtils.isEmpty(s.toString())) {
					cash_money = Double.valueOf(s.toString());
					iv_select_cash
							.setImageResource(R.drawable.hc_printbillpay_select2);
				} else {
					cash_money = 0;
					iv_select_cash
							.setImageResource(R.drawable.hc_printbillpay_select1);
				}

				if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
					actual_money = Double.valueOf(tv_actual_money.getText()
							.toString());
				} else {
					actual_money = 0;
				}

				actual_pay_money = wechat_money + card_money
						+ transaction_money + cash_money + alipay_money;
				tv_actual_pay_money.setText(String.format("%.2f",
						actual_pay_money));

				debt = actual_money - actual_pay_money;
				tv_debt.setText(String.format("%.2f", debt));

			}
		});

		// Both buttons call billing; only needPrint differs, and it is just passed on to the
		// success page.
		onlyupdatebill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只开单
				billing(false);
			}
		});

		updatebillandprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开单并打印凭条
				billing(true);
			}
		});
	}

	/**
	 * @MethodName billing
	 * @Description 开单
	 * @param needPrint
	 *            是否开单后打印凭条
	 */
	private void billing(final Boolean needPrint) {
		// totalAmount is the original order total, while the possibly edited payable amount goes
		// out separately as amountPayAble further down.
		RequestParams params = new RequestParams();
		params.put("buyerId", buyerId);
		// Seller and operator ids come from the logged-in user held in DemoApplication.sUser; its
		// usertype string is parsed to a short, so it must be numeric.
		params.put("sellerId", DemoApplication.sUser.getId());
		params.put("operatorId", DemoApplication.sUser.getRegid());
		params.put("totalAmount", Double.valueOf(order_totalmoney));
		// amountPay is the paid-total text last written by a payment watcher; an empty view sends
		// 0.
		if (TextUtils.isEmpty(tv_actual_pay_money.getText().toString())) {
			params.put("amountPay", 0);
		} else {
			params.put("amountPay",
					Double.valueOf(tv_actual_pay_money.getText().toString()));
		}
		params.put("userType",
				Short.parseShort(DemoApplication.sUser.getUsertype()));
		params.put("notes", notes);

		// j counts across all goods entries, so row indices run on without restarting. Example: a
		// first entry with 2 factors and a second with 1 give billingGoods[0], [1] and [2].
		int j = 0;
		for (int i = 0; i < list_goods.size(); i++) {
			GoodsInfoById goodsInfo2 = list_goods.get(i);
			ArrayList<Goods> goodList = (ArrayList<Goods>) goodsInfo2
					.getGoodsInfo();
			// Only the first Goods of each entry supplies id, code, name and price; each of its
			// factors then adds one row with its own color, measure and quantity.
			Goods tempGoods = goodList.get(0);

			ArrayList<GoodsFactor> goodsFactorList = (ArrayList<GoodsFactor>) goodsInfo2
					.getFactorList();
			for (GoodsFactor goodsFactor : goodsFactorList) {
				params.put("billingGoods[" + j + "].goodid", tempGoods.getId());// 商品id
				params.put("billingGoods[" + j + "].goodno",
						tempGoods.getGoodno());// 商品编码
				params.put("billingGoods[" + j + "].goodName",
						tempGoods.getGoodName());// 商品名称
				// Price text must parse as a double.
				params.put("billingGoods[" + j + "].price",
						Double.valueOf(tempGoods.getPrice()));// 商品单价
				params.put("billingGoods[" + j + "].colorType",
						goodsFactor.getColor());// 商品颜色
				params.put("billingGoods[" + j + "].measure",
						goodsFactor.getMeasure());// 商品规格
				// The row quantity is the factor's getStore value.
				params.put("billingGoods[" + j + "].buyNum",
						goodsFactor.getStore());// 商品数量

				j = j + 1;
			}

		}

		// Channel amounts are read again from the inputs here; the watchers' scratch fields are
		// not reachable from this method.
		double alipay_money = 0, wechat_money = 0, card_money = 0, transaction_money = 0, cash_money = 0;
		if (!TextUtils.isEmpty(input_money_alipay.getText().toString())) {
			alipay_money = Double.valueOf(input_money_alipay.getText()
					.toString());
		} else {
			alipay_money = 0;
		}

		if (!TextUtils.isEmpty(input_money_wechat.getText().toString())) {
			wechat_money = Double
					.valueOf(input_money_wechat.getText().toString());
		} else {
			wechat_money = 0;
		}

		if (!TextUtils.isEmpty(input_money_card.getText().toString())) {
			card_money = Double.valueOf(input_money_card.getText().toString());
		} else {
			card_money = 0;
		}

		if (!TextUtils.isEmpty(input_money_transaction.getText().toString())) {
			transaction_money = Double.valueOf(input_money_transaction.getText()
					.toString());
		} else {
			transaction_money = 0;
		}

		if (!TextUtils.isEmpty(input_money_cash.getText().toString())) {
			cash_money = Double.valueOf(input_money_cash.getText().toString());
		} else {
			cash_money = 0;
		}

		// Each channel has a fixed slot and payType code, and only non-zero amounts are sent, so
		// indices can skip. Example: wechat 30 and cash 20 send billingPays[1] (type 2, 30.0) and
		// billingPays[4] (type 5, 20.0).
		if (0 != alipay_money) {
			params.put("billingPays[0].payType", 1);
			params.put("billingPays[0].amount", Double.valueOf(alipay_money));
		}

		if (0 != wechat_money) {
			params.put("billingPays[1].payType", 2);
			params.put("billingPays[1].amount", Double.valueOf(wechat_money));
		}

		if (0 != card_money) {
			params.put("billingPays[2].payType", 3);
			params.put("billingPays[2].amount", Double.valueOf(card_money));
		}

		if (0 != transaction_money) {
			params.put("billingPays[3].payType", 4);
			params.put("billingPays[3].amount",
					Double.valueOf(transaction_money));
		}

		if (0 != cash_money) {
			params.put("billingPays[4].payType", 5);
			params.put("billingPays[4].amount", Double.valueOf(cash_money));
		}

		double actual_money, debt;
		// Payable amount as edited on screen; an empty field sends 0.
		if (!TextUtils.isEmpty(tv_actual_money.getText().toString())) {
			actual_money = Double
					.valueOf(tv_actual_money.getText().toString());
		} else {
			actual_money = 0;
		}
		params.put("amountPayAble", Double.valueOf(actual_money));

		// Debt is taken from the displayed text, so it reflects whichever watcher or the debt
		// switch last wrote it.
		if (TextUtils.isEmpty(tv_debt.getText().toString())) {
			debt = 0;
		} else {
			debt = Double.valueOf(tv_debt.getText().toString());
		}
		params.put("arrearsAmount", Double.valueOf(debt));

		// The post is asynchronous; the page stays usable until a callback runs.
		RestClient.post("billing/billing.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<HashMap>>() {

					@Override
					public void onSuccess(JsonRet<HashMap> json) {
						Toaster.showShort(PrintBillPay.this, "开单成功");

						// 开单成功，跳转到开单成功页
						Intent intent = new Intent(PrintBillPay.this,
								PrintBillPaySuccess.class);
						// orderId is read from the response's data map and cast to String; the
						// success page gets the three displayed figures as text plus needPrint.
						intent.putExtra("orderId",
								(String) json.getData().get("orderId"));
						intent.putExtra("actualMoney", tv_actual_money.getText()
								.toString());
						intent.putExtra("actualPayMoney", tv_actual_pay_money
								.getText().toString());
						intent.putExtra("debt", tv_debt.getText().toString());
						intent.putExtra("needPrint", needPrint);
						// The SMS request starts before the success page opens and this page
						// finishes; its result toasts use this activity as context.
						smsOrder((String) json.getData().get("orderId"));
						startActivity(intent);

						// Finishing removes the pay page, so going back from the success page does
						// not return here.
						PrintBillPay.this.finish();
					}

					@Override
					public void onFailure(JsonRet<HashMap> json) {
						// On failure only a toast is shown; all entries stay in place so the user
						// can press a button again.
						Toaster.showShort(PrintBillPay.this, "开单失败");
					}

					@Override
					public TypeToken<JsonRet<HashMap>> getTypeToken() {
						// The anonymous subclass keeps the full generic type so the handler can
						// parse the response into JsonRet<HashMap>.
						return new TypeToken<JsonRet<HashMap>>() {
						};
					}
				});

	}

	/**
	 * @MethodName smsOrder
	 * @Description 短信发送
	 */
	private void smsOrder(String orderId) {
		// The type value is a fixed "6". When the phone number is empty no request is sent; only a
		// toast is shown.
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("type", "6");
		// 买家手机号为空时不发送短信
		if (TextUtils.isEmpty(putCustomerPhoneno)) {
			Toaster.showShort(PrintBillPay.this, "买家手机号格式不正确,请检查修改后重新操作!");
		} else {
			params.put("phoneno", putCustomerPhoneno);
			// The result is reported only through toasts and does not affect the bill already
			// created.
			RestClient.post("billing/smsOrder.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {

				@Override
				public void onSuccess(JsonRet<String> json) {
					Toaster.showShort(PrintBillPay.this, "短信发送成功");
				}

				@Override
				public void onFailure(JsonRet<String> json) {
					Toaster.showShort(PrintBillPay.this, "短信发送失败");
				}

				@Override
				public TypeToken<JsonRet<String>> getTypeToken() {
					return new TypeToken<JsonRet<String>>() {
					};
				}
			});
		}
	}

	private void setTooBar() {
		// Sets the page title and installs the toolbar as the action bar with the up arrow shown.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("开单");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation arrow closes the page without billing; nothing typed here is
				// kept.
				PrintBillPay.this.finish();
			}
		});
	}

}
