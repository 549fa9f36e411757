/*
 * Shows the stock change history of one colour/size row. onCreate wires the views and the adapter,
 * then posts the "factorid" extra to the server. Every outcome of the request ends in showRecords:
 * success passes the data, while failure and error pass null. showRecords fills the header texts
 * and rebuilds the shared rows list as day titles, each followed by that day's records.
 * RecordAdapter reads only from rows and draws a title or a record row depending on the type of
 * each element, so rows must hold only Strings and GoodTransDetailCustom objects.
 */
package com.taldevex.app.ui.worktable.storeManager;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.GoodTransDetailCustom;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.viewTransDetailByFactorId;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stock change history of one colour/size row ("factorid" extra): the row with its current stock,
 * then its changes grouped by day as the server orders them (goods/viewTransDetailByFactorId.app).
 */
public class StoreChangeRecord extends BaseActivity {

    private TextView record_goods_info;
    private TextView record_store;
    private TextView emptyShow;
    private ListView record_list;
    private RecordAdapter adapter;
    /** Day titles (String) and change records (GoodTransDetailCustom), in display order. */
    private final List<Object> rows = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_change_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("修改记录");
        setSupportActionBar(toolbar);
        // Shows only the up arrow; onOptionsItemSelected closes the screen when it is tapped.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

        record_goods_info = (TextView) findViewById(R.id.record_goods_info);
        record_store = (TextView) findViewById(R.id.record_store);
        emptyShow = (TextView) findViewById(R.id.emptyShow);
        record_list = (ListView) findViewById(R.id.record_list);
        adapter = new RecordAdapter();
        record_list.setAdapter(adapter);

        // The extra is posted as it is, even when absent.
        String factorid = getIntent().getStringExtra("factorid");
        viewTransDetailByFactorId(factorid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewTransDetailByFactorId(String factorid) {
        RequestParams params = new RequestParams();
        params.put("factorid", factorid);
        RestClient.post("goods/viewTransDetailByFactorId.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<viewTransDetailByFactorId>>() {
                    @Override
                    public void onSuccess(JsonRet<viewTransDetailByFactorId> data) {
                        // getData may be null; showRecords then shows the empty state, as it does
                        // on failure.
                        showRecords(data.getData());
                    }

                    @Override
                    public void onFailure(JsonRet<viewTransDetailByFactorId> data) {
                        ULog.e("viewTransDetailByFactorId失败", "data = " + data);
                        // A failed request is logged and leaves the list empty with the
                        // empty-state text showing.
                        showRecords(null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        showRecords(null);
                    }

                    @Override
                    public TypeToken<JsonRet<viewTransDetailByFactorId>> getTypeToken() {
                        return new TypeToken<JsonRet<viewTransDetailByFactorId>>() {
                        };
                    }
                });
    }

    private void showRecords(viewTransDetailByFactorId detail) {
        // Cleared first so that loading again replaces the rows instead of adding to them.
        rows.clear();
        if (detail != null) {
            GoodsFactor factor = detail.getFactor();
            if (factor != null) {
                // Goodno "A01", colour 红 and measure "M" give "A01  红 / M"; without a goodno the
                // line starts with the colour.
                record_goods_info.setText((factor.getGoodno() == null ? "" : factor.getGoodno() + "  ")
                        + factor.getColor() + " / " + factor.getMeasure());
                record_store.setText("当前库存 " + factor.getStore() + " 件");
            }
            if (detail.getDetailList() != null) {
                // Days come in the map's own iteration order; days with a null or empty list are
                // skipped, so no title appears without records under it.
                for (Map.Entry<String, List<GoodTransDetailCustom>> day : detail.getDetailList().entrySet()) {
                    if (day.getValue() == null || day.getValue().isEmpty()) {
                        continue;
                    }
                    // The day key becomes the title row, followed directly by that day's records.
                    rows.add(day.getKey());
                    rows.addAll(day.getValue());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no day contributed rows, including when detail is null.
        emptyShow.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 1 sale (bill), 2 in, 3 out, 4 check. */
    static String transTypeName(Short transType) {
        // A null type and any code outside 1 to 4 both show the generic "变更".
        if (transType == null) {
            return "变更";
        }
        switch (transType) {
            case 1:
                return "销售";
            case 2:
                return "入库";
            case 3:
                return "出库";
            case 4:
                return "校对";
            default:
                return "变更";
        }
    }

    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep ListView from handing a record view to a title row or the
            // reverse; getItemViewType must use the same instanceof test as getView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row can be clicked or highlighted.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                // A recycled view here is always a day view, because the view types keep day and
                // record views apart.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_store_change_day, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.record_day)).setText((String) row);
                return convertView;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_store_change_record, parent, false);
            }
            GoodTransDetailCustom record = (GoodTransDetailCustom) row;
            // A null amount is shown as 0.
            int num = record.getTransNum() == null ? 0 : record.getTransNum();
            String sign = "";
            // Types 1 and 3 show "-", type 2 shows "+" and type 4 shows "="; for example type 3
            // with amount 5 shows "-5", and an unknown type shows just "5".
            if (record.getTransType() != null && (record.getTransType() == 1 || record.getTransType() == 3)) {
                sign = "-";
            } else if (record.getTransType() != null && record.getTransType() == 2) {
                sign = "+";
            } else if (record.getTransType() != null && record.getTransType() == 4) {
                sign = "=";
            }
            ((TextView) convertView.findViewById(R.id.record_type)).setText(transTypeName(record.getTransType()));
            ((TextView) convertView.findViewById(R.id.record_num)).setText(sign + num);
            ((TextView) convertView.findViewById(R.id.record_result)).setText(
                    (record.getPreNum() == null ? "" : record.getPreNum() + " → ") + record.getResultNum());
            ((TextView) convertView.findViewById(R.id.record_time)).setText(
                    record.getTimefmt() == null ? "" : record.getTimefmt());
            ((TextView) convertView.findViewById(R.id.record_operator)).setText(
                    record.getNickname() == null ? "" : record.getNickname());
            ((TextView) convertView.findViewById(R.id.record_remark)).setText(
                    record.getRemark() == null ? "" : record.getRemark());
            return convertView;
        }
    }
}
