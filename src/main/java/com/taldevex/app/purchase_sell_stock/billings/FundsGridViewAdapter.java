/*
 * Feeds a grid of fund tiles, each with an icon, a name and an amount in yuan, from a list the
 * caller owns and may change in place. getView inflates a tile only when no recycled view is
 * offered, and keeps the tile's three child views in a ViewHolder stored as its tag, so a recycled
 * tile is only given new values.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.List;

/**
 * 资产管理页面的格子适配器。持有调用方的列表本身，调用方改了格子的金额后 notifyDataSetChanged 即可刷新。
 */
public class FundsGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FundsGridItem> items;

    public FundsGridViewAdapter(Context context, List<FundsGridItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tiles, while getItem and getView read the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.funds_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.funds_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.funds_item_name);
            holder.value = (TextView) convertView.findViewById(R.id.funds_item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundsGridItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        // The amount is shown with two decimals after the yuan sign, e.g. 1234.5 becomes ¥1234.50.
        holder.value.setText("¥" + String.format("%.2f", item.getValue()));
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView value;
    }
}
