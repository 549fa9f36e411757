package com.taldevex.app.purchase_sell_stock.salesdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reconciliation screen: summary totals for a date range, and a paged order list filtered by pay
 * type (tab) and income type (summary box).
 */
public class CheckSalesStaticsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout amountTotal_layout;
    private LinearLayout amountPay_layout;
    private LinearLayout amountDebt_layout;

    private TextView amountTotal;
    private TextView amountPay;
    private TextView amountDebt;
    private TextView select_data;
    private String startData;
    private String endData;
    //结算数据的汇总
    private CheckSaleStaticsTotal checkSaleStaticsTotal;
    private TabLayout tabLayout;
    /**
     * Tab order must match the switch in onTabSelected, which maps position 0..4 to pay types 5,
     * 4, 3, 1, 2.
     */
    private String[] titles = {"现金", "转账", "刷卡", "支付宝", "微信"};
    //5:现金,4:转账,3:刷卡,1:支付宝,2:微信
    private int currentType = 5;
    private TextView current_type;//当前的所选择的类型：如：现金账户收入：
    private TextView current_sales_amount;//当前类型的销售金额：
    private static final int pageSize = 10;
    /**
     * Next page to request on pull-up; a fresh load sets it to 2.
     */
    public int currentPageNum = 1;
    private CheckSaleStaticsByPayType checkSaleStaticsByPayType;
    private PullToRefreshListView pt_list_view;
    private MyAdapter mAdapter;
    private LinearLayout emptyLL;
    private ListView listview;
    //0:总金额,1:已支付金额,2:欠款金额
    private int currentAmountType = 0;
    private Calendar calendar;
    private SimpleDateFormat formatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sales_statistics);
        initView();
        setToolBar();
        EventBus.getDefault().register(this);
        // Dates go to the server as yyyy-MM-dd, e.g. start 2024-05-01 gives end 2024-05-02 from
        // the added 24 hours.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        long endTime = startTime + (24 * 60 * 60 * 1000);
        Date startDate = new Date(startTime);
        startData = formatter.format(startDate);
        Date endDate = new Date(endTime);
        endData = formatter.format(endDate);
        select_data.setText(startData + " 至 " + endData);

        //首先获取总的金额数据

        startGetDataTotal(startData, endData);
        // Highlights the selected summary box and loads page 1 (isPull true, so the list is
        // replaced rather than appended).
        setCurrentAmountType(currentAmountType);

    }

    private void initView() {


        emptyLL = (LinearLayout) findViewById(R.id.emptyLL);

        amountTotal_layout = (LinearLayout) findViewById(R.id.amountTotal_layout);
        amountPay_layout = (LinearLayout) findViewById(R.id.amountPay_layout);
        amountDebt_layout = (LinearLayout) findViewById(R.id.amountDebt_layout);
        amountTotal_layout.setOnClickListener(this);
        amountPay_layout.setOnClickListener(this);
        amountDebt_layout.setOnClickListener(this);

        amountTotal = (TextView) findViewById(R.id.amountTotal);
        amountPay = (TextView) findViewById(R.id.amountPay);
        amountDebt = (TextView) findViewById(R.id.amountDebt);
        select_data = (TextView) findViewById(R.id.select_data);
        current_type = (TextView) findViewById(R.id.current_type);
        current_sales_amount = (TextView) findViewById(R.id.current_sales_amount);
        pt_list_view = (PullToRefreshListView) findViewById(R.id.pt_list_view);
        listview = pt_list_view.getRefreshableView();
        // Starts with no list; data arrives only through clear/addAll in the response handler.
        mAdapter = new MyAdapter(CheckSalesStaticsActivity.this, null);
        initListener();
        listview.setAdapter(mAdapter);
        tabLayout = (TabLayout) findViewById(R.id.id_tabs);

        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[3]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[4]));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0..4 exist; any other value keeps the previous currentType but
                // still reloads.
                int poistion = tab.getPosition();
                ULog.i("当前在" + poistion);
                switch (poistion) {
                    case 0:
                        currentType = 5;//5:现金,4:转账,3:刷卡,1:支付宝,2:微信
                        current_type.setText("现金账户收入");
                        break;
                    case 1:
                        currentType = 4;
                        current_type.setText("转账账户收入");

                        break;
                    case 2:
                        currentType = 3;
                        current_type.setText("刷卡账户收入");

                        break;
                    case 3:
                        currentType = 1;
                        current_type.setText("支付宝账户收入");

                        break;
                    case 4:
                        currentType = 2;
                        current_type.setText("微信账户收入");

                        break;
                    default:

                        break;

                }
                // Any tab change restarts from page 1 and replaces the list.
                checkSaleStaticsByPayType(startData, endData, currentType, 1, true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.titleBar);
        title.setText("对账");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        pt_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                checkSaleStaticsByPayType(startData, endData, currentType, 1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for currentPageNum and appends; the success handler then increments
                // it.
                checkSaleStaticsByPayType(startData, endData, currentType, currentPageNum, false);

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckSalesStaticsActivity.this, OrderInfoUnderLineActivity.class);
                ListView lv = (ListView) parent;
                // getItemAtPosition is used instead of the adapter index because the
                // pull-to-refresh list may add a header row that shifts positions.
                CheckSaleStaticsByPayType.Order order = (CheckSaleStaticsByPayType.Order) lv
                        .getItemAtPosition(position);
                intent.putExtra("orderId", order.orderId);//订单ID
                ULog.i("billingPay .getOrderid()" + order.orderId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Receives the date range chosen in SelectDataActivity, which is opened with fromWhich
     * "checksales".
     */
    @Subscribe
    public void onEventMainThread(MessageEvent<?> event) {
        ULog.e("event mesages check" + event.getMessage());
        switch (event.getMessage()) {

            case "checksalesData":
                //在这里啊接收到日期的数据：在界面显示，并且在后边获取
                SelectDataActivity.ChosedData choseData = (SelectDataActivity.ChosedData) event.getData();
                startData = choseData.startData;
                endData = choseData.endData;
                select_data.setText(startData + " 至 " + endData);
                // A new range refreshes both the summary totals and page 1 of the order list.
                startGetDataTotal(startData, endData);
                checkSaleStaticsByPayType(startData, endData, currentType, 1, true);
                break;
        }

    }


    private void startGetDataTotal(String startDate, String endData) {
        RequestParams params = new RequestParams();
        params.put("sellerId", DemoApplication.sUser.getId());
        params.put("startDate", startDate);
        params.put("endDate", endData);
        RestClient.post("order/checkSaleStaticsTotal.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<CheckSaleStaticsTotal>>() {

            @Override
            public void onSuccess(JsonRet<CheckSaleStaticsTotal> data) {
                ULog.i("checkSaleStaticsTotal成功");
                checkSaleStaticsTotal = data.getData();
                // With a null body the three boxes keep whatever they showed before.
                if (checkSaleStaticsTotal != null) {
                    String amounttotal = "0";
                    String amountpay = "0";
                    String amountdebt = "0";
                    // Both a real null and the literal string "null" fall back to "0".
                    if (checkSaleStaticsTotal.amountTotal != null && !"null".equals(checkSaleStaticsTotal.amountTotal)) {
                        amounttotal = checkSaleStaticsTotal.amountTotal;
                    }
                    if (checkSaleStaticsTotal.amountPay != null && !"null".equals(checkSaleStaticsTotal.amountPay)) {
                        amountpay = checkSaleStaticsTotal.amountPay;
                    }
                    if (checkSaleStaticsTotal.amountDebt != null && !"null".equals(checkSaleStaticsTotal.amountDebt)) {
                        amountdebt = checkSaleStaticsTotal.amountDebt;
                    }

                    amountTotal.setText("¥：" + amounttotal);
                    amountPay.setText("¥：" + amountpay);
                    amountDebt.setText("¥：" + amountdebt);
                }


            }

            @Override
            public void onFailure(JsonRet<CheckSaleStaticsTotal> data) {
                ULog.i("checkSaleStaticsTotal失败");

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

            }

            @Override
            public TypeToken<JsonRet<CheckSaleStaticsTotal>> getTypeToken() {
                return new TypeToken<JsonRet<CheckSaleStaticsTotal>>() {
                };
            }
        });
    }

    /**
     * isPull true means a reset: clear the list and load page pageNum; false means append the next
     * page.
     */
    private void checkSaleStaticsByPayType(String startDate, String endDate, int payType, final int pageNum, final boolean isPull) {
        //需要的参数：  商家ID、开始时间、结束时间、支付类型、分页的数量、当前页码数

        RequestParams params = new RequestParams();
        params.put("sellerId", DemoApplication.sUser.getId());
        //只有已付款和欠款需要在这一步区分是那种类型的，总款不传.
        if (1 == currentAmountType || 2 == currentAmountType) {
            params.put("incomeType", currentAmountType);
        }
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("payType", payType);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        ULog.i(params.toString());
        RestClient.post("order/checkSaleStaticsByPayType.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<CheckSaleStaticsByPayType>>() {

            @Override
            public void onSuccess(JsonRet<CheckSaleStaticsByPayType> data) {
                ULog.i("checkSaleStaticsByPayType成功");
                checkSaleStaticsByPayType = data.getData();

                //进行列表的填充
                //进行判断是否是最后一页。如果是就提示没有更多信息
                if (checkSaleStaticsByPayType != null) {
                    // After a reset the first page is loaded, so the next pull-up must request
                    // page 2.
                    if (isPull) {
                        currentPageNum = 2;
                        mAdapter.clear();
                        mAdapter.addAll(checkSaleStaticsByPayType.orderList);
                    } else {
                        // Example: pages 1 and 2 loaded gives currentPageNum 3 for the next
                        // pull-up.
                        currentPageNum++;
                        mAdapter.addAll(checkSaleStaticsByPayType.orderList);
                    }
                    current_sales_amount.setText("￥" + checkSaleStaticsByPayType.totalAmount);
                } else {
                    if (isPull) {
                        current_sales_amount.setText("￥ 0.00");
                        Toaster.showShort(CheckSalesStaticsActivity.this, "当前没有数据！");
                    } else {
                        Toaster.showShort(CheckSalesStaticsActivity.this, "没有更多了！");
                    }

                }
                // Must run on every outcome or the refresh spinner stays visible; onError skips
                // it.
                pt_list_view.onRefreshComplete();
                checkoutEmpty();

            }

            @Override
            public void onFailure(JsonRet<CheckSaleStaticsByPayType> data) {
                ULog.i("checkSaleStaticsByPayType失败");
                pt_list_view.onRefreshComplete();
                checkoutEmpty();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public TypeToken<JsonRet<CheckSaleStaticsByPayType>> getTypeToken() {
                return new TypeToken<JsonRet<CheckSaleStaticsByPayType>>() {
                };
            }
        });
    }

    /**
     * Swaps the list for the empty view based on adapter contents, not on the last response.
     */
    private void checkoutEmpty() {
        if (mAdapter.isEmpty()) {
            pt_list_view.setVisibility(View.GONE);
            emptyLL.setVisibility(View.VISIBLE);
        } else {
            pt_list_view.setVisibility(View.VISIBLE);
            emptyLL.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.finish_item) {
            //完成按钮不做处理
        } else if (item.getItemId() == R.id.menu_select_data) {
            ULog.i("开始选择日期");
            Intent intent = new Intent(this, SelectDataActivity.class);
            intent.putExtra("fromWhich", "checksales");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.select_data, menu);
        return super.onCreateOptionsMenu(menu);
    }


    public class MyAdapter extends BaseAdapter<CheckSaleStaticsByPayType.Order> {


        public MyAdapter(Context contex, List<CheckSaleStaticsByPayType.Order> orders) {
            super(contex, orders);
        }


        @Override
        public long getItemId(int position) {
            // Position doubles as id because orders carry only string ids.
            return position;
        }


        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_list_order, parent, false);
                holder = new OrderViewHolder();
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                holder.dateFmt = (TextView) convertView.findViewById(R.id.dateFmt);
                holder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.isPayOff = (ImageView) convertView.findViewById(R.id.isPayOff);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Reads the adapter's own list, so position must be within what addAll has appended.
            CheckSaleStaticsByPayType.Order order = getList().get(position);
            holder.amount.setText("￥" + order.amount);
            holder.dateFmt.setText(order.dateFmt);
            holder.orderNo.setText(order.orderNo);
            holder.name.setText(order.name);
            //0表示未付款
            if (order.isPayOff == 0) {
                holder.isPayOff.setVisibility(View.VISIBLE);
            } else {
                holder.isPayOff.setVisibility(View.GONE);
            }
            return convertView;
        }

        class OrderViewHolder {
            TextView amount;
            TextView dateFmt;
            TextView orderNo;
            TextView name;
            ImageView isPayOff;


        }


        @Override
        protected void onLastItemVisible() {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate so the bus holds no reference after destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every click, even on the box already selected, reloads page 1.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.amountTotal_layout:
                currentAmountType = 0;
                break;
            case R.id.amountPay_layout:
                currentAmountType = 1;

                break;
            case R.id.amountDebt_layout:
                currentAmountType = 2;
                break;

            default:
                break;

        }
        setCurrentAmountType(currentAmountType);
    }

    /**
     * Highlights exactly one summary box and reloads page 1 with the new income filter; unknown
     * values change neither.
     */
    private void setCurrentAmountType(int currentAmountType) {
        switch (currentAmountType) {
            case 0:
                amountTotal_layout.setSelected(true);
                amountPay_layout.setSelected(false);
                amountDebt_layout.setSelected(false);
                break;
            case 1:
                amountTotal_layout.setSelected(false);
                amountPay_layout.setSelected(true);
                amountDebt_layout.setSelected(false);
                break;
            case 2:
                amountTotal_layout.setSelected(false);
                amountPay_layout.setSelected(false);
                amountDebt_layout.setSelected(true);
                break;
            default:
                break;

        }
        checkSaleStaticsByPayType(startData, endData, currentType, 1, true);
    }
}
