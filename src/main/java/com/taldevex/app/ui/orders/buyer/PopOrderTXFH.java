/*
 * Works as a confirmation popup with two modes, chosen by the "requestdrawback" extra. In refund
 * mode it replaces the title and text, and confirming returns RESULT_OK with result "sure" and the
 * caller's position, leaving the refund request to the caller. In any other case, confirming posts
 * the order id to the remind-delivery endpoint and closes only on success. Cancel, or a touch that
 * no view handles, closes it without a result.
 */
package com.taldevex.app.ui.orders.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.util.Toaster;

public class PopOrderTXFH extends BaseActivity  {

    private TextView title, content, cancel, sure;
    /**
     * Read once in onCreate; the confirm handler uses these fields, and only the position is read
     * from the intent again.
     */
    private String orderid, requestDrawback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popu_order_txfh);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

        // Without the marker, the title and content set in the layout are kept.
        if (getIntent() != null) {
            orderid = getIntent().getStringExtra("orderid");
            requestDrawback = getIntent().getStringExtra("requestdrawback");
            //申请退款
            if(requestDrawback!=null&&requestDrawback.equals("requestdrawback")){
                title.setText("申请退款");
                content.setText("您正在进行申请退款操作，是否确定");
            }
        }
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact marker text selects refund mode; anything else, including a
                // missing intent, sends the remind request.
                if (getIntent() != null) {
                    if (requestDrawback != null && requestDrawback.equals("requestdrawback")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "sure");
                        // The position goes back as the same string the adapter sent, which the
                        // adapter parses to find the order.
                        intent.putExtra("position", getIntent().getStringExtra("position"));
                        PopOrderTXFH.this.setResult(RESULT_OK, intent);
                        PopOrderTXFH.this.finish();
                    } else {
                        RemindSendOrder(orderid);
                    }
                }else{
                    RemindSendOrder(orderid);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopOrderTXFH.this.finish();
            }
        });
    }

    /**
     * Posts the order id to the remind endpoint. Success shows a fixed confirmation and closes the
     * popup; failure shows the server message and keeps it open, so the user can confirm again or
     * cancel.
     */
    private void RemindSendOrder(String orderid) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderid);
        RestClient.post("order/remindSendOrder.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

                    @Override
                    public void onSuccess(JsonRet<Void> data) {
                        Toaster.showShort(PopOrderTXFH.this, "提醒发货成功");
                        PopOrderTXFH.this.finish();
                    }

                    @Override
                    public void onFailure(JsonRet<Void> data) {
                        Toaster.showShort(PopOrderTXFH.this, data.getMsg());
                    }

                    @Override
                    public TypeToken<JsonRet<Void>> getTypeToken() {
                        return new TypeToken<JsonRet<Void>>() {
                        };
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
