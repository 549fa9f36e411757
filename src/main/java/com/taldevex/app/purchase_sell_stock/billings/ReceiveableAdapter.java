/*
 * Each row is inflated once and reused after that; the ViewHolder stored as the view's tag saves
 * repeated findViewById calls when a recycled row is filled with another arrear.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.List;

/**
 * 应收账款列表的适配器：客户名和欠款额。持有调用方的列表本身（ReceiveableActivity 在原处清空、重填
 * 搜索结果），不做拷贝。
 */
public class ReceiveableAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Arrear> items;

    public ReceiveableAdapter(Context context, List<Arrear> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the caller refills the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.receiveable_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.receiveable_name);
            holder.amount = (TextView) convertView.findViewById(R.id.receiveable_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Arrear arrear = items.get(position);
        // 没有客户名的为散户
        holder.name.setText(TextUtils.isEmpty(arrear.getCustomerName()) ? "散户" : arrear.getCustomerName());
        // The amount is printed as given after a minus and yuan sign, and a null amount shows as
        // 0, e.g. 250 gives -￥250.
        holder.amount.setText("-￥" + (arrear.getArrearsAmount() == null ? "0" : arrear.getArrearsAmount()));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView amount;
    }
}
