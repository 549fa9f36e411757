/*
 * The asset-management screen. initWidget builds six grid tiles in a fixed order with zero values,
 * then the screen posts the user id to seller/assetManagement.app. On success, initDate writes the
 * total strings into TextViews and copies each channel amount into its tile by index. A tap is
 * dispatched by the tile's name: the five payment tiles open BillingPayActivity with a payType
 * code, and the receivables tile opens ReceiveableActivity.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.ULog;

import java.util.LinkedList;
import java.util.List;

/**
 * 资金管理页面
 */
public class FundsMangerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    /**
     * The tile order set in initWidget is relied on by index in initDate. Inserting or reordering
     * a tile shifts which amount each tile shows.
     */
    private List<FundsGridItem> items;
    private FundsGridViewAdapter mAdapter;

    private TextView funds_total_money;
    private TextView hbAmount;
    private TextView balanceAmount;
    private TextView collectedBalanceAmount;
    /**
     * The last non-null response, read only by initDate.
     */
    private AssetManagement assetManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds_manger);
        initWidget();
        setTooBar();
        startGetDataForAssetManagment();
    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
        mTitleBar.setText("资产管理");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        funds_total_money = (TextView) findViewById(R.id.funds_total_money);
        hbAmount = (TextView)findViewById(R.id.hbAmount);
        balanceAmount = (TextView)findViewById(R.id.balanceAmount);
        collectedBalanceAmount = (TextView)findViewById(R.id.collectedBalanceAmount);
        mGridView = (GridView) findViewById(R.id.funds_mng_gridview);
        items = new LinkedList<>();
        // Index 0 is cash, 1 transfer, 2 card, 3 Alipay, 4 WeChat and 5 receivables. Every value
        // starts at 0 until the response arrives.
        items.add(new FundsGridItem(R.drawable.funds_cash, "现金", 0));
        items.add(new FundsGridItem(R.drawable.funds_transfer, "转账", 0));
        items.add(new FundsGridItem(R.drawable.funds_swiping_card, "刷卡", 0));
        items.add(new FundsGridItem(R.drawable.funds_alipay, "支付宝", 0));
        items.add(new FundsGridItem(R.drawable.funds_wechat, "微信", 0));
        items.add(new FundsGridItem(R.drawable.funds_receivables, "应收账款", 0));
        mAdapter = new FundsGridViewAdapter(this, items);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 获取资产管理页面数据
     */
    private void startGetDataForAssetManagment(){
        RequestParams params = new RequestParams();
        // Only the user id is sent, and the server returns every channel's figures in one
        // response.
        params.put("userId", DemoApplication.sUser.getId());
        RestClient.post("seller/assetManagement.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<AssetManagement>>() {
            @Override
            public void onSuccess(JsonRet<AssetManagement> data) {
                assetManagement = data.getData();
                // A null data payload leaves every tile at 0 and the text views at their layout
                // defaults.
                if(assetManagement !=null){
                    ULog.i("assetManagement成功"+assetManagement.toString());
                    initDate();
                }
            }

            @Override
            public void onFailure(JsonRet<AssetManagement> data) {
                // A failure is only logged, so the tiles keep their current values.
                ULog.i("checkSaleStaticsTotal失败");
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public TypeToken<JsonRet<AssetManagement>> getTypeToken() {
                // Keeps the generic type so that Gson can build AssetManagement inside JsonRet.
                return new TypeToken<JsonRet<AssetManagement>>() { };
            }
        });
    }
    private void initDate() {
        // The total strings are shown as they came, each after a ¥ sign.
        funds_total_money.setText("¥"+assetManagement.totalAmountPayAble);
        hbAmount.setText("¥"+assetManagement.hbAmount);
        balanceAmount.setText("¥"+assetManagement.balanceAmount);
        collectedBalanceAmount.setText("¥"+assetManagement.collectedBalanceAmount);
        // Values go in by index, so paypalAmount lands on tile 1, the transfer tile.
        items.get(0).setValue(assetManagement.cashAmount);
        items.get(1).setValue(assetManagement.paypalAmount);
        items.get(2).setValue(assetManagement.payByCardAmount);
        items.get(3).setValue(assetManagement.alipayAmount);
        items.get(4).setValue(assetManagement.weixinAmount);
        items.get(5).setValue(assetManagement.arrearsAmount);
        // Without this call the grid would keep showing the earlier values.
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundsGridItem item = (FundsGridItem) parent.getAdapter().getItem(position);
        // Dispatch compares the tile's display name with the labels used in initWidget, so both
        // places must change together. The codes sent are cash 5, transfer 4, card 3, Alipay 1 and
        // WeChat 2. BillingPayActivity chooses its texts from these same numbers.
        if ("现金".equals(item.getName())) {
            Intent intent = new Intent(this,BillingPayActivity.class);
            intent.putExtra("payType",5);
            startActivity(intent);
        } else if ("转账".equals(item.getName())) {
            Intent intent = new Intent(this,BillingPayActivity.class);
            intent.putExtra("payType",4);
            startActivity(intent);
        } else if ("刷卡".equals(item.getName())) {
            Intent intent = new Intent(this,BillingPayActivity.class);
            intent.putExtra("payType", 3);
            startActivity(intent);
        } else if ("支付宝".equals(item.getName())) {
            Intent intent = new Intent(this,BillingPayActivity.class);
            intent.putExtra("payType",1);
            startActivity(intent);
        } else if ("微信".equals(item.getName())) {
            Intent intent = new Intent(this,BillingPayActivity.class);
            intent.putExtra("payType",2);
            startActivity(intent);
        } else if ("应收账款".equals(item.getName())) {
            Intent intent = new Intent(this,ReceiveableActivity.class);
            startActivity(intent);
        }
    }

}
