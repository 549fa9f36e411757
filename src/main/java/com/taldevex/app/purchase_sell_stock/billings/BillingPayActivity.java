/*
 * Shows the income records of one payment channel, chosen by the payType code in the launching
 * intent. FundsMangerActivity sends 5 for cash, 4 for transfer, 3 for card, 1 for Alipay and 2 for
 * WeChat. onCreate looks up the views, sets the toolbar texts for that code and, for a nonzero
 * code, posts a request for the channel's total and records. A successful response is kept in
 * inComeRecordByPayType, and initDate then replaces the adapter's rows. Pull-to-refresh sends the
 * same request again, and tapping a row opens OrderInfoUnderLineActivity for that row's order id.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.ULog;

import java.util.LinkedList;
import java.util.List;

/**
 * 账户收入记录页面
 */
public class BillingPayActivity extends BaseActivity {
    /**
     * The channel code from the extras. It stays 0 when the intent carries no extras, so no
     * request is sent and the texts keep their layout defaults.
     */
    private int payType;
    private PullToRefreshListView pt_list_view;
    private ListView listView;
    private BillListAdapter mAdapter;
    /**
     * The backing list shared with mAdapter. initDate changes it only through the adapter's clear
     * and addAll.
     */
    private LinkedList<BillingPay> items;

    private TextView payType_text;
    private TextView totalInComeAmount;
    /**
     * The last response whose data was not null. initDate reads its total and its records.
     */
    private InComeRecordByPayType inComeRecordByPayType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_layout);
        Bundle bundle =this.getIntent().getExtras();
        if (bundle != null){
            payType = (Integer) bundle.get("payType");
        }
        // This must run before setTooBar, because setTooBar writes payType_text, which is looked
        // up in initWidget. In the reverse order that field would still be null.
        initWidget();
        setTooBar();
        ULog.i("payType:" + payType);
        if(payType!=0){
            startGetDateList();
        }
    }

    /**
     * Chooses the title and the total label from payType. For example, payType 4 gives the
     * transfer texts. Codes outside 1 to 5 leave both TextViews as the layout set them.
     */
    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleBar = (TextView) findViewById(R.id.titleBar);

        switch (payType) {
            case 5:
                mTitleBar.setText("现金收入记录");
                payType_text.setText("现金账户收入：");
                break;
            case 4:
                mTitleBar.setText("转账收入记录");
                payType_text.setText("转账账户收入：");
                break;
            case 3:
                mTitleBar.setText("刷卡收入记录");
                payType_text.setText("刷卡账户收入：");
                break;
            case 1:
                mTitleBar.setText("支付宝收入记录");
                payType_text.setText("支付宝账户收入：");
                break;
            case 2:
                mTitleBar.setText("微信收入记录");
                payType_text.setText("微信账户收入：");
                break;
            default:
                break;
        }
        setSupportActionBar(toolbar);
        // Shows the navigation arrow. The listener below handles it by finishing this activity.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        payType_text = (TextView) findViewById(R.id.payType_text);
        totalInComeAmount = (TextView) findViewById(R.id.totalInComeAmount);
        pt_list_view = (PullToRefreshListView) findViewById(R.id.pt_list_view);
        // Adapter and click handling attach to the inner ListView that the pull-to-refresh wrapper
        // provides.
        listView = pt_list_view.getRefreshableView();
        items = new LinkedList<>();
        mAdapter = new BillListAdapter(this, items);
        listView.setAdapter(mAdapter);
        pt_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ULog.i("开始刷新");
                // Each callback of the request ends the spinner with onRefreshComplete once it
                // finishes.
                startGetDateList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BillingPayActivity.this, OrderInfoUnderLineActivity.class);
                ListView lv = (ListView) parent;
                // Reading through the ListView's own getItemAtPosition lets position include any
                // header rows the list adds, instead of indexing mAdapter directly.
                BillingPay billingPay = (BillingPay) lv.getItemAtPosition(position);
                intent.putExtra("orderId", billingPay.getOrderid());
                ULog.i("billingPay .getOrderid()" + billingPay.getOrderid());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取账户收入记录List
     */
    private void startGetDateList() {
        RequestParams params = new RequestParams();
        // The user id and user type come from the logged-in user held in DemoApplication.sUser,
        // and payType selects the channel.
        params.put("userId", DemoApplication.sUser.getId());
        params.put("userType", DemoApplication.sUser.getUsertype());
        params.put("payType", payType);
        ULog.i(params.toString());
        RestClient.post("seller/inComeRecordByPayType.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<InComeRecordByPayType>>() {
            @Override
            public void onSuccess(JsonRet<InComeRecordByPayType> data) {
                inComeRecordByPayType = data.getData();
                // Data can be null even on success. In that case nothing on screen changes.
                if (inComeRecordByPayType != null) {
                    ULog.i("inComeRecordByPayType成功" + inComeRecordByPayType.toString());
                    // The rows are filled in before the refresh indicator is stopped.
                    initDate();
                    pt_list_view.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(JsonRet<InComeRecordByPayType> data) {
                ULog.i("inComeRecordByPayType失败");
                // On failure the previous rows and total stay as they were; only the spinner
                // stops.
                pt_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ULog.i("inComeRecordByPayTypeonError" + throwable.getMessage());
                pt_list_view.onRefreshComplete();
            }

            @Override
            public TypeToken<JsonRet<InComeRecordByPayType>> getTypeToken() {
                return new TypeToken<JsonRet<InComeRecordByPayType>>() {
                };
            }
        });
    }

    /**
     * Shows the server's total string as it came. It then replaces the rows wholesale, clearing
     * before addAll, so repeated refreshes never stack duplicate records.
     */
    private void initDate() {
        totalInComeAmount.setText(inComeRecordByPayType.getTotalInComeAmount());
        mAdapter.clear();
        mAdapter.addAll(inComeRecordByPayType.getBillingPays());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter
     */
    public class ViewHolder {
        public TextView moneyText;
        public TextView dateText;
        public TextView orderidText;
        public TextView nameText;
    }

    public class BillListAdapter extends BaseAdapter<BillingPay> {

        public BillListAdapter(Context context, List<BillingPay> items) {
            super(context, items);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when no recycled view is offered. The holder then
            // travels with it as its tag.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.cash_adapter, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.cash_adapter_money);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.cash_adapter_date);
                viewHolder.orderidText = (TextView) convertView.findViewById(R.id.cash_adapter_orderid);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.cash_adapter_name);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            BillingPay item = getItem(position);
            // The amount is appended after ￥, and the order number after a label. The date and
            // operator name are shown as they came.
            viewHolder.moneyText.setText("￥" + item.amount);
            viewHolder.dateText.setText(item.addDate);
            viewHolder.orderidText.setText("订单号：" + item.orderNo);
            viewHolder.nameText.setText(item.operatorName);
            return convertView;
        }

        @Override
        protected void onLastItemVisible() {

        }
    }

}
