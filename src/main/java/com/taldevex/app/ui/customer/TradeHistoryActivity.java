package com.taldevex.app.ui.customer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.Order;
import com.taldevex.app.entity.OrderHistory;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易历史
 */
public class TradeHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mTradesPtrListView;
    private ListView listView;
    /**
     * Page counter for pull-up loading; it starts at 1 and goes up by one only when the previous
     * page returned orders.
     */
    private int PageNum = 1;
    private TradeAdapter tradeAdapter;
    /**
     * Set true when a non-empty page was appended and false when a page came back empty; pull-up
     * only asks for the next page while it is true.
     */
    private boolean isAdd;
    private List<Order> allList = new ArrayList<Order>();
    private TextView tv_total_trade;
    private LinearLayout emptyLL;
    private LinearLayout layout_total_trade;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_history);
        if (getIntent() != null) {
            // The other party in the trade; findHistoryDeals puts it in as buyer or seller
            // depending on the signed-in user's type.
            userid = getIntent().getStringExtra("userid");
        }
        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleBar)).setText("历史交易");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        tv_total_trade = (TextView) findViewById(R.id.tv_total_trade);
        emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
        layout_total_trade = (LinearLayout) findViewById(R.id.layout_total_trade);
        mTradesPtrListView = (PullToRefreshListView) findViewById(R.id.list_goods);
        mTradesPtrListView.setOnRefreshListener(this);
        listView = mTradesPtrListView.getRefreshableView();
        // The adapter starts with no data; rows arrive only through the response handler in
        // findHistoryDeals.
        tradeAdapter = new TradeAdapter(this, null, DemoApplication.sUser.getUsertype());
        listView.setAdapter(tradeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the adapter and reloads page 1 on every resume, so returning to this screen
        // always shows fresh data from the top.
        tradeAdapter.clear();
        PageNum = 1;
        findHistoryDeals(1, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        tradeAdapter.clear();
        PageNum = 1;
        findHistoryDeals(1, false);
    }

    /**
     * Loads the next page only if the last load returned orders; otherwise it ends the refresh
     * animation and shows a no-more-data toast.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdd) {
            PageNum++;
            findHistoryDeals(PageNum, false);
        } else if (!isAdd) {
            mTradesPtrListView.onRefreshComplete();
            Toaster.showShort(TradeHistoryActivity.this, "没有更多数据！");
        }
    }


    /**
     * 获取交易历史记录
     */
    private void findHistoryDeals(final int pageNum, final boolean pullDown) {
        RequestParams params = new RequestParams();
        if (DemoApplication.sUser != null) {
            // Type "1" is treated as the seller side, so the current user is sellerId and the
            // other party is buyerId; type "2" is the reverse.
            if ("1".equals(DemoApplication.sUser.getUsertype())) {
                params.put("buyerId", userid);
                params.put("sellerId", DemoApplication.sUser.getId());
            } else if ("2".equals(DemoApplication.sUser.getUsertype())) {
                params.put("buyerId", DemoApplication.sUser.getId());
                params.put("sellerId", userid);
            }
        } else {

            // With no signed-in user, no request is sent and the list stays as it is.
            return;
        }
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        RestClient.post("order/findHistoryDeals.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<OrderHistory>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the refresh indicator for the request; every path below calls
                        // onRefreshComplete to hide it again.
                        mTradesPtrListView.setRefreshing();
                    }

                    @Override
                    public void onSuccess(JsonRet<OrderHistory> data) {
                        // A page-1 result replaces the adapter contents. Otherwise, a late
                        // response could stack duplicates on top of rows added by an earlier
                        // page-1 load.
                        if (pageNum == 1) {
                            tradeAdapter.clear();
                        }
                        if (data.getData().getAppOrderForUserOrders().size() > 0) {
                            // allList only ever grows and is never cleared, so after the first
                            // non-empty load the empty view is never shown.
                            allList.addAll(data.getData().getAppOrderForUserOrders());
                        }
                        if (allList == null || allList.size() == 0) {
                            emptyLL.setVisibility(View.VISIBLE);
                        } else {
                            layout_total_trade.setVisibility(View.VISIBLE);
                            // The total amount comes from the server response, not from adding up
                            // the rows loaded so far.
                            tv_total_trade.setText("共计交易额：￥" + data.getData().getTotalAmount());
                        }
                        if (data.getData().getAppOrderForUserOrders() != null && data.getData().getAppOrderForUserOrders().size() != 0) {
                            if (pullDown) {
                                tradeAdapter.setList(data.getData().getAppOrderForUserOrders());
                            } else {
                                tradeAdapter.addAll(data.getData().getAppOrderForUserOrders());
                                isAdd = true;
                            }
                            mTradesPtrListView.onRefreshComplete();
                        } else {
                            mTradesPtrListView.onRefreshComplete();
                            isAdd = false;
                        }


                    }

                    @Override
                    public void onFailure(JsonRet<OrderHistory> data) {
                        Toaster.showShort(TradeHistoryActivity.this, data.getMsg());
                        mTradesPtrListView.onRefreshComplete();
                    }

                    @Override
                    public TypeToken<JsonRet<OrderHistory>> getTypeToken() {
                        return new TypeToken<JsonRet<OrderHistory>>() {
                        };
                    }
                });
    }
}
