/*
 * Payment result screen that reads the buyer's name, phone, address, total, order id and merge
 * number from the launching intent and shows all but the two ids. The ps_info link opens
 * OrderInformationActivity with mergeNo, orderId and the user's type, then closes this screen. The
 * ps_back link opens MainActivity.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivity;

/**
 * Description：买家模式--支付成功界面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView ps_uname, ps_uphoneno, ps_uadd, ps_allmoney, ps_info, ps_back;
    private String name, phoneno, address;
    private double sumPrice;
    private String orderid;
    /**
     * Kept only so ps_info can forward it to the order details screen.
     */
    private String sMergeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            phoneno = getIntent().getStringExtra("phoneno");
            address = getIntent().getStringExtra("address");
            // A missing total defaults to 0 and shows as "￥0.0".
            sumPrice = getIntent().getDoubleExtra("sumPrice", 0);
            orderid = getIntent().getStringExtra("orderid");
            sMergeNo = getIntent().getStringExtra("mergeNo");

        }
        setToolBar();
        initView();
    }

    private void initView() {
        ps_uname = (TextView) findViewById(R.id.ps_uname);
        ps_uphoneno = (TextView) findViewById(R.id.ps_uphoneno);
        ps_uadd = (TextView) findViewById(R.id.ps_uadd);
        ps_allmoney = (TextView) findViewById(R.id.ps_allmoney);
        ps_info = (TextView) findViewById(R.id.ps_info);
        ps_back = (TextView) findViewById(R.id.ps_back);
        ps_uname.setText(name);
        ps_uphoneno.setText(phoneno);
        ps_uadd.setText(address);
        // A double is appended to the currency sign, so 25 shows as "￥25.0".
        ps_allmoney.setText("￥" + sumPrice);
        ps_info.setOnClickListener(this);
        ps_back.setOnClickListener(this);

    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView view_title = (TextView) findViewById(R.id.titleBar);
        view_title.setText("支付成功");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // DISPLAY_HOME_AS_UP replaces all display options, which also clears the title flag set on
        // the line before.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySuccessActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ps_info:
                // With no logged-in user the tap does nothing, because the user type must be read
                // from sUser.
                if (DemoApplication.sUser != null) {
                    Intent intent = new Intent(PaySuccessActivity.this,
                            OrderInformationActivity.class);
                    intent.putExtra("mergeNo", sMergeNo);
                    intent.putExtra("orderId", orderid);
                    intent.putExtra("identifyer", DemoApplication.sUser.getUsertype());
                    startActivity(intent);
                    // Finishing here means Back from the order details does not return to the
                    // payment result.
                    finish();
                }
                break;
            case R.id.ps_back:
                // This screen stays on the back stack, since no finish() follows.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));

                break;
        }
    }
}
