package com.taldevex.app.ui.orders;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;

import java.io.Serializable;

/**
 * 物流信息: the waybill number ("sfWayId") and the number of the order or merged order ("OrderNo")
 * it ships. "OrderNo" comes as a String (order lists, seller detail) or as a BigDecimal merge
 * number (buyer detail); both are shown as text.
 */
public class LogisticsInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleBar)).setText("物流信息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String sfWayId = getIntent().getStringExtra("sfWayId");
        Serializable orderNoExtra = getIntent().getSerializableExtra("OrderNo");
        String orderNo = orderNoExtra == null ? null : orderNoExtra.toString();

        TextView wayId = (TextView) findViewById(R.id.tv_logistics_wayid);
        TextView order = (TextView) findViewById(R.id.tv_logistics_orderno);
        TextView state = (TextView) findViewById(R.id.tv_logistics_state);
        wayId.setText(TextUtils.isEmpty(sfWayId) ? "暂无" : sfWayId);
        order.setText(TextUtils.isEmpty(orderNo) ? "暂无" : orderNo);
        state.setText(TextUtils.isEmpty(sfWayId) ? "卖家尚未发货，暂无物流信息" : "已发货，运单号 " + sfWayId);
    }
}
