/*
 * onCreate reads the extras, binds the views with the pay button disabled, then loads either the
 * merged order or the single order. Both response handlers funnel into show(), which fills the
 * screen, keeps the buyer fields and amount for payOrder, and decides from the status whether
 * payment is allowed. mergeNo is shared state: it comes from the extra or from the loaded single
 * order, chooses the detail endpoint, and is added to the payment request and passed on to the
 * success screen. initView must run before either request, because show() writes into the views it
 * binds.
 */
package com.taldevex.app.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.DetailMergeOrder;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MergeOrders;
import com.taldevex.app.entity.Order;
import com.taldevex.app.entity.OrderInfo;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.goods.buyer.PaySuccessActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.buyer.OrderInformationInPersonAdapter;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待付款订单: a buyer's unpaid merged order (status 0) with one row per shop
 * (OrderInformationInPersonAdapter), the address, the totals and a pay button. Extras "orderId",
 * optional "mergeNo" (String) and "identifyer". With a merge number the merged order is loaded,
 * else the single order. Paying goes through the server (order/payMergeOrder.app, no real payment)
 * and then shows PaySuccessActivity.
 */
public class OrderInformationActivityInPerson extends BaseActivity {

    /**
     * Taken from the "orderId" extra. It is sent to the single-order detail request and always
     * with the payment, and it is forwarded to PaySuccessActivity as "orderid".
     */
    private String orderId;
    private String identifyer;
    /**
     * Null means no merge number is known. It is set from the "mergeNo" extra, or later from a
     * single order's own merge number, and adds a "mergeNo" parameter to the payment.
     */
    private BigDecimal mergeNo;

    private TextView tv_order_status, tv_order_num_content, tv_order_time_content, tv_order_person_content,
            tv_order_phone_content, tv_order_address_content, tv_order_goods_num, tv_order_freight,
            tv_pay_num;
    private ExpandableHeightListView layout_order_shops;
    private Button btn_pay;

    /**
     * Copied from the last show() call, so a successful payment can hand them to
     * PaySuccessActivity without another request.
     */
    private String buyerName, buyerPhone, buyerAddr;
    /**
     * Null when the server sent no amount; the success screen then receives 0.
     */
    private BigDecimal amountPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information_in_person);
        orderId = getIntent().getStringExtra("orderId");
        identifyer = getIntent().getStringExtra("identifyer");
        // A present "mergeNo" must be plain decimal text such as "1234", because new BigDecimal
        // throws NumberFormatException for anything else. Empty or absent text leaves mergeNo
        // null.
        String sMergeNo = getIntent().getStringExtra("mergeNo");
        if (!TextUtils.isEmpty(sMergeNo)) {
            mergeNo = new BigDecimal(sMergeNo);
        }
        setToolBar();
        // Must run before the request below, since the response handlers write into the views
        // bound here.
        initView();
        // A merge number loads every shop order of the merge. Without one, only the order given by
        // orderId is loaded.
        if (mergeNo != null) {
            findDetailMergeOrder();
        } else {
            findOrderDetail();
        }
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleBar)).setText("订单详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_num_content = (TextView) findViewById(R.id.tv_order_num_content);
        tv_order_time_content = (TextView) findViewById(R.id.tv_order_time_content);
        tv_order_person_content = (TextView) findViewById(R.id.tv_order_person_content);
        tv_order_phone_content = (TextView) findViewById(R.id.tv_order_phone_content);
        tv_order_address_content = (TextView) findViewById(R.id.tv_order_address_content);
        tv_order_goods_num = (TextView) findViewById(R.id.tv_order_goods_num);
        tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        layout_order_shops = (ExpandableHeightListView) findViewById(R.id.layout_order_shops);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        // Kept off until show() finds the order unpaid, so no payment is sent before the buyer
        // fields and amount are filled in.
        btn_pay.setEnabled(false);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });
    }

    /** 按合并订单号请求订单详情 */
    private void findDetailMergeOrder() {
        RequestParams params = new RequestParams();
        params.put("mergeNo", mergeNo);
        DialogTools.showWaittingDialog(this);
        RestClient.post("order/detailMergeOrder.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<DetailMergeOrder>>() {
            @Override
            public void onSuccess(JsonRet<DetailMergeOrder> data) {
                DialogTools.closeWaittingDialog();
                DetailMergeOrder detail = data.getData();
                MergeOrders merge = detail.getAppOrderMergeCenterCustom();
                // Prefers the final freight unless it is missing or zero. For example, final 0 and
                // freight 12 shows 12, while final 8.5 shows 8.5.
                BigDecimal freight = merge.getFinalFrfight() != null && merge.getFinalFrfight().signum() != 0
                        ? merge.getFinalFrfight() : merge.getFreight();
                // The merge number is shown as the order number, and the merge's shop orders
                // become one list row each.
                show(detail.getBuyerName(), detail.getBuyerPhone(), detail.getBuyerAddr(), merge.getStatus(),
                        String.valueOf(merge.getMergeNo()), merge.getAddDate(), merge.getAmountPay(), freight,
                        merge.getAppShoppingOrderCustoms());
            }

            @Override
            public void onFailure(JsonRet<DetailMergeOrder> data) {
                DialogTools.closeWaittingDialog();
                // Only the server's message is shown; the screen stays with empty fields and the
                // pay button disabled.
                Toaster.showShort(OrderInformationActivityInPerson.this, data.getMsg());
            }

            @Override
            public TypeToken<JsonRet<DetailMergeOrder>> getTypeToken() {
                return new TypeToken<JsonRet<DetailMergeOrder>>() {
                };
            }
        });
    }

    /** 请求单个订单详情 (no merge number given) */
    private void findOrderDetail() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        DialogTools.showWaittingDialog(this);
        RestClient.post("order/shoppingOrderDetail.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<OrderInfo>>() {
            @Override
            public void onSuccess(JsonRet<OrderInfo> data) {
                DialogTools.closeWaittingDialog();
                OrderInfo info = data.getData();
                Order order = info.getAppShoppingOrderCustom();
                // Adopts the order's merge number when it has one, so the payment request and the
                // success screen carry it too.
                if (order.getMergeNo() != null) {
                    mergeNo = order.getMergeNo();
                }
                // Wraps the single order in a one-element list, so show() and the adapter treat it
                // like a merge with one shop.
                List<Order> orders = new ArrayList<Order>();
                orders.add(order);
                // The single order's freight is a floating value; BigDecimal.valueOf turns, for
                // example, 10.5 into 10.5 for the same formatting as the merge path.
                BigDecimal freight = order.getFreight() == null ? null : BigDecimal.valueOf(order.getFreight());
                show(info.getBuyerName(), info.getBuyerPhone(), info.getBuyerAddr(), order.getStatus(),
                        order.getOrderNo(), order.getAddDate(), order.getAmountPay(), freight, orders);
            }

            @Override
            public void onFailure(JsonRet<OrderInfo> data) {
                DialogTools.closeWaittingDialog();
                Toaster.showShort(OrderInformationActivityInPerson.this, data.getMsg());
            }

            @Override
            public TypeToken<JsonRet<OrderInfo>> getTypeToken() {
                return new TypeToken<JsonRet<OrderInfo>>() {
                };
            }
        });
    }

    /**
     * Shared end point of both detail requests. It stores the fields payOrder needs, formats the
     * amounts, sums the goods and builds the shop list.
     */
    private void show(String name, String phone, String address, Short status, String number, Date addDate,
                      BigDecimal amount, BigDecimal freight, List<Order> orders) {
        buyerName = name;
        buyerPhone = phone;
        buyerAddr = address;
        amountPay = amount;
        tv_order_person_content.setText(name);
        tv_order_phone_content.setText(phone);
        tv_order_address_content.setText(address);
        tv_order_num_content.setText(number);
        tv_order_time_content.setText(addDate == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", addDate));
        // A missing status counts as unpaid. Any non-zero value, for example 1, shows 已付款 and
        // removes the pay button entirely.
        boolean unpaid = status == null || status == 0;
        tv_order_status.setText(unpaid ? "待付款" : "已付款");
        btn_pay.setEnabled(unpaid);
        btn_pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        // Zero or missing freight shows a dash. Otherwise it is rounded half-up to two places, for
        // example 12.345 becomes ￥12.35.
        tv_order_freight.setText(freight == null || freight.signum() == 0 ? "——"
                : "￥" + freight.setScale(2, BigDecimal.ROUND_HALF_UP));
        // A missing amount shows ￥0.00 rather than failing on setScale.
        tv_pay_num.setText("￥" + (amount == null ? "0.00" : amount.setScale(2, BigDecimal.ROUND_HALF_UP)));
        // Adds each shop order's total buy count; for example, orders of 3 and 2 items show 5.
        // With no order list the count stays 0 and the shop list is left empty.
        int goodsSum = 0;
        if (orders != null) {
            for (Order order : orders) {
                goodsSum += order.getTotalBuyNum();
            }
            OrderInformationInPersonAdapter adapter = new OrderInformationInPersonAdapter(this, orders);
            adapter.setIsCar("yes");
            layout_order_shops.setAdapter(adapter);
            layout_order_shops.setExpanded(true);
        }
        tv_order_goods_num.setText(String.valueOf(goodsSum));
    }

    /** 付款: the server marks the merged order (or the single order) paid. */
    private void payOrder() {
        // Without a logged-in user the tap does nothing, with no message.
        if (DemoApplication.sUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("buyerId", DemoApplication.sUser.getId());
        // The merge number goes as text and only when known, while orderId is always sent.
        if (mergeNo != null) {
            params.put("mergeNo", mergeNo.toString());
        }
        params.put("orderId", orderId);
        // Disabled before sending so a second tap cannot post the payment twice. Only a failure
        // enables it again, because success closes the screen.
        btn_pay.setEnabled(false);
        DialogTools.showWaittingDialog(this);
        RestClient.post("order/payMergeOrder.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
            @Override
            public void onSuccess(JsonRet<Void> data) {
                DialogTools.closeWaittingDialog();
                Intent intent = new Intent(OrderInformationActivityInPerson.this, PaySuccessActivity.class);
                intent.putExtra("name", buyerName);
                intent.putExtra("phoneno", buyerPhone);
                intent.putExtra("address", buyerAddr);
                // The success screen expects a double; an unknown amount is sent as 0.
                intent.putExtra("sumPrice", amountPay == null ? 0 : amountPay.doubleValue());
                intent.putExtra("orderid", orderId);
                if (mergeNo != null) {
                    intent.putExtra("mergeNo", mergeNo.toString());
                }
                startActivity(intent);
                // Closing this screen keeps Back on the success page from returning to an order
                // that is now paid.
                finish();
            }

            @Override
            public void onFailure(JsonRet<Void> data) {
                DialogTools.closeWaittingDialog();
                btn_pay.setEnabled(true);
                Toaster.showShort(OrderInformationActivityInPerson.this, data.getMsg());
            }

            @Override
            public TypeToken<JsonRet<Void>> getTypeToken() {
                return new TypeToken<JsonRet<Void>>() {
                };
            }
        });
    }
}
