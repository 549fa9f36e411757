/*
 * A plain Android adapter that draws BillingPay rows with the same cash_adapter layout and fields
 * as the adapter inside BillingPayActivity. It keeps the list reference it is given and reads from
 * it on every call. getView inflates a row only for a new view and afterwards reuses its
 * ViewHolder through the view tag.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.List;

public class BillingPayListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The list given to the constructor. It may be null, and getCount then reports zero rows.
     */
    private List<BillingPay> items;

    public BillingPayListAdapter(Context context, List<BillingPay> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem for a row.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than record identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cash_adapter, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.cash_adapter_money);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.cash_adapter_date);
            viewHolder.orderidText = (TextView) convertView.findViewById(R.id.cash_adapter_orderid);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.cash_adapter_name);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Rows show the amount after ￥, the order number after a label, the date and the operator
        // name.
        BillingPay item = (BillingPay) getItem(position);
        viewHolder.moneyText.setText("￥"+item.amount);
        viewHolder.dateText.setText(item.addDate);
        viewHolder.orderidText.setText("订单号："+ item.orderNo);
        viewHolder.nameText.setText(item.operatorName);
        return convertView;
    }

    /**
     * Holds a row's TextViews so that binding after recycling needs no lookups.
     */
    public class ViewHolder {
        public TextView moneyText;
        public TextView dateText;
        public TextView orderidText;
        public TextView nameText;
    }
}
