package com.taldevex.app.purchase_sell_stock.salesdata;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期进行查询
 */
public class SelectDataActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView select_today;
    private TextView three_today;
    private TextView select_week;
    private TextView select_7;
    private TextView select_month;
    private TextView select_10;
    private TextView start_data;
    private TextView end_data;
    private PopupWindow popuSelectData;
    private LinearLayout pupu_selectdata_layout;

    private Calendar calendar; //定义一个Calendar对象
    private SimpleDateFormat formatter; //定义格式化格式

    private int year; //定义年
    private int monthOfYear; //定义月
    private int dayOfMonth; //定义日
    private DatePicker datePicker;

    private String startData;

    private String endData;

    /**
     * 控制选择开始时间
     * <p/>
     * 1为start
     * 2为end
     */
    private int dataForWhitch;
    private String fromWhich;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_data);

        Bundle bundler = getIntent().getExtras();
        if (bundler != null) {
            fromWhich = bundler.getString("fromWhich");
        }

        formatter = new SimpleDateFormat("yyyy-MM-dd");

        calendar = Calendar.getInstance();

        initView();
        setToolBar();
        initSelectDataWindow();
    }

    private void initView() {
        select_today = (TextView) findViewById(R.id.select_today);
        three_today = (TextView) findViewById(R.id.three_today);
        select_week = (TextView) findViewById(R.id.select_week);
        select_7 = (TextView) findViewById(R.id.select_7);
        select_month = (TextView) findViewById(R.id.select_month);
        select_10 = (TextView) findViewById(R.id.select_10);
        start_data = (TextView) findViewById(R.id.start_data);
        end_data = (TextView) findViewById(R.id.end_data);

        select_today.setOnClickListener(this);
        three_today.setOnClickListener(this);
        select_week.setOnClickListener(this);
        select_7.setOnClickListener(this);
        select_month.setOnClickListener(this);
        select_10.setOnClickListener(this);
        start_data.setOnClickListener(this);
        end_data.setOnClickListener(this);
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.titleBar);
        textView.setText("营业数据");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 选择时间的pupuWindow
     */
    public void initSelectDataWindow() {
        popuSelectData = new PopupWindow(this);
        View popupView = getLayoutInflater().inflate(R.layout.popu_select_data, null);
        pupu_selectdata_layout = (LinearLayout) popupView.findViewById(R.id.pupu_selectdata_layout);

        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        TextView sure = (TextView) popupView.findViewById(R.id.sure);
        datePicker = (DatePicker) popupView.findViewById(R.id.data_picker);
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DATE);
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SelectDataActivity.this.year = year;
                SelectDataActivity.this.monthOfYear = monthOfYear;
                SelectDataActivity.this.dayOfMonth = dayOfMonth;
            }
        });

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        popuSelectData.setFocusable(true);
        popuSelectData.setOutsideTouchable(false);
        popuSelectData.setContentView(popupView);
        popuSelectData.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popuSelectData.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        popuSelectData.setBackgroundDrawable(new ColorDrawable());
    }

    public void showSelectDataWindow() {
        if (popuSelectData == null) {
            initSelectDataWindow();
        }
        pupu_selectdata_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        popuSelectData.showAtLocation(select_today, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.finish_item) {
            postData();
        }
        return super.onOptionsItemSelected(item);
    }

    private void postData() {
        ULog.e("开始时间" + startData + "结束时间：" + endData);
        if (startData == null || "".equals(startData) || endData == null || "".equals(endData)) {
            Toaster.showShort(this, "你还没有选择时间！");
        } else {
            ChosedData data = new ChosedData();
            data.startData = startData;
            data.endData = endData;
            if ("sales".equals(fromWhich)) {
                EventBus.getDefault().post(new MessageEvent<ChosedData>(data, "salesData"));
            } else if ("checksales".equals(fromWhich)) {
                EventBus.getDefault().post(new MessageEvent<ChosedData>(data, "checksalesData"));
            }
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.finish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择开始日期
            case R.id.start_data:
                dataForWhitch = 1;
                showSelectDataWindow();
                break;
            //选择结束日期
            case R.id.end_data:
                dataForWhitch = 2;
                showSelectDataWindow();
                break;
            case R.id.cancel:
                popuSelectData.dismiss();
                break;
            //完成日期选择
            case R.id.sure:
                StringBuilder date = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ?
                        ("0" + (monthOfYear + 1)) : (monthOfYear + 1)).append("-").append
                        ((dayOfMonth < 10) ? ("0" + dayOfMonth) : (dayOfMonth));
                if (1 == dataForWhitch) {
                    startData = date.toString();
                    start_data.setText(startData);
                } else if (2 == dataForWhitch) {
                    endData = date.toString();
                    end_data.setText(endData);
                }
                popuSelectData.dismiss();
                break;

            case R.id.select_today:
                /**
                 * 今天
                 */
                long tomorrow = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000l;
                startData = formatter.format(calendar.getTime());

                Date date3 = new Date(tomorrow);
                endData = formatter.format(date3);
                postData();
                break;
            case R.id.three_today:
                /**
                 * 最近三天
                 */
                long thelong = calendar.getTimeInMillis();
                long threagoday = thelong - 2 * 24 * 60 * 60 * 1000l;
                long tomorrow1 = thelong + 24 * 60 * 60 * 1000l;
                Date date5 = new Date(threagoday);
                startData = formatter.format(date5);
                Date date6 = new Date(tomorrow1);
                endData = formatter.format(date6);
                postData();
                break;
            case R.id.select_week:
                /**
                 * 本周
                 */
                long tomorrow2 = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000l;
                Date date7 = new Date(tomorrow2);
                endData = formatter.format(date7);
                Calendar calendar7 = Calendar.getInstance();
                calendar7.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);   //获得本周日
                Date date9 = new Date(calendar7.getTimeInMillis());
                startData = formatter.format(date9);
                postData();
                break;
            case R.id.select_7:
                /**
                 * 最近7天
                 */
                long thelong1 = calendar.getTimeInMillis();
                long sevengoday = thelong1 - 6 * 24 * 60 * 60 * 1000l;
                long tomorrow3 = thelong1 + 24 * 60 * 60 * 1000l;
                Date date10 = new Date(sevengoday);
                startData = formatter.format(date10);
                Date date11 = new Date(tomorrow3);
                endData = formatter.format(date11);
                postData();
                break;
            case R.id.select_month:
                /**
                 * 本月
                 */
                long tomorrow4 = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000l;
                Date date12 = new Date(tomorrow4);
                endData = formatter.format(date12);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.DAY_OF_MONTH, 1);
                Date date13 = new Date(calendar2.getTimeInMillis());
                startData = formatter.format(date13);
                postData();
                break;
            case R.id.select_10:
                /**
                 * 最近十天
                 */
                long thelong2 = calendar.getTimeInMillis();
                long tengoday = thelong2 - 9 * 24 * 60 * 60 * 1000l;
                long tomorrow5 = thelong2 + 24 * 60 * 60 * 1000l;
                Date date14 = new Date(tengoday);
                startData = formatter.format(date14);
                Date date15 = new Date(tomorrow5);
                endData = formatter.format(date15);
                postData();
                break;
        }
    }

    public class ChosedData {
        public String startData;
        public String endData;
    }
}
