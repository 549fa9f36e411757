/*
 * Shows the result screen after a bill is paid: order id, actual amount, amount paid and debt, all
 * passed in as string extras. When the needPrint extra is true, a print request for the order is
 * posted to the server as soon as the extras are read, and the print button sends it again on
 * demand. From here the user can start a new bill, open the order's details or leave. Leaving by
 * button or back press posts a workbench refresh event on EventBus before finishing.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;

import de.greenrobot.event.EventBus;

public class PrintBillPaySuccess extends BaseActivity {

    private TextView tv_order_id, tv_actual_money, tv_actual_pay_money, tv_debt;
    private LinearLayout layout_for_printbill, layout_for_continue_bill, layout_for_back, layout_for_order;
    private String orderId;
    private String actualMoney;
    private String actualPayMoney;
    private String debt;
    private Boolean needPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printbillpaysuccess);
        initView();
        // initView must run first, since initData writes into the views it looks up.
        initData();
        initEvent();
        setTooBar();
    }

    private void initView() {
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_actual_money   = (TextView) findViewById(R.id.tv_actual_money);
        tv_actual_pay_money = (TextView) findViewById(R.id.tv_actual_pay_money);
        tv_debt = (TextView) findViewById(R.id.tv_debt);
        layout_for_printbill = (LinearLayout) findViewById(R.id.layout_for_printbill);
        layout_for_continue_bill = (LinearLayout) findViewById(R.id.layout_for_continue_bill);
        layout_for_back = (LinearLayout) findViewById(R.id.layout_for_back);
        layout_for_order = (LinearLayout) findViewById(R.id.layout_for_order);
    }

    private void initData() {
        if (getIntent()!=null){
            orderId  = getIntent().getStringExtra("orderId");
            actualMoney = getIntent().getStringExtra("actualMoney");
            actualPayMoney = getIntent().getStringExtra("actualPayMoney");
            debt = getIntent().getStringExtra("debt");
            needPrint = getIntent().getBooleanExtra("needPrint",false);
            if(needPrint){
                // pushPrint reads orderId, so it is called only after orderId has been taken from
                // the intent.
                pushPrint();
            }
            tv_order_id.setText(orderId);
            tv_actual_money.setText(actualMoney);
            tv_actual_pay_money.setText(actualPayMoney);
            tv_debt.setText(debt);
        }
    }

    private void initEvent() {
        layout_for_printbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushPrint();
            }
        });
        layout_for_continue_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so the new bill takes its place and back does not
                // return here.
                startActivity(new Intent(PrintBillPaySuccess.this,PrintBill.class));
                finish();
            }
        });
        layout_for_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same refresh event as onBackPressed, so both ways of leaving send it.
                EventBus.getDefault().post(new MessageEvent("刷新工作台数据", "刷新工作台数据"));
                finish();
            }
        });
        layout_for_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen opens on top, and this screen stays in the back stack.
                Intent intent = new Intent(PrintBillPaySuccess.this,OrderInfoUnderLineActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the order id and the logged-in seller's id to the print endpoint; success is silent,
     * and failure shows the server's message in a toast.
     */
    private void pushPrint(){
        RequestParams rp = new RequestParams();
        rp.put("orderId",orderId);
        rp.put("sellerId", DemoApplication.sUser.getId());
        RestClient.post("printer/pushPrint.app", rp, new MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {
            @Override
            public void onSuccess(JsonRet<Integer> data) {
            }
            @Override
            public void onFailure(JsonRet<Integer> data) {
                Toaster.showShort(PrintBillPaySuccess.this, data.getMsg());
            }
            @Override
            public TypeToken<JsonRet<Integer>> getTypeToken() {
                // The type token tells the handler how to parse the response into
                // JsonRet<Integer>.
                return new TypeToken<JsonRet<Integer>>() {
                };
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the refresh event is posted after it.
        super.onBackPressed();
        EventBus.getDefault().post(new MessageEvent("刷新工作台数据", "刷新工作台数据"));
        finish();
    }

    private void setTooBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.titleBar)).setText("开单成功");
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);
        // setDisplayOptions with one flag replaces all other display options, so the default title
        // is not shown and the title comes from the titleBar text view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
    }
}
