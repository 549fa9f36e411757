/*
 * Feeds an expandable list from one GetSaleStatics object: each group row is an entry of
 * getSaleStaticses(), and its children are that entry's orderList. Every count and lookup reads
 * that list again rather than keeping a copy, so rows always reflect its current contents. Row
 * views are inflated once, and their child views are found once and cached in a holder stored in
 * the view tag. Recycled rows are then only refilled. Group rows show an open or closed icon from
 * the expanded flag and fill their text according to the type given at construction.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.util.ULog;

/**
 * 销售统计列表，父条目为统计项，子条目为订单
 */
public class SalesExAdapter extends BaseExpandableListAdapter {

    /**
     * Single source of all rows. Groups and children are looked up through it by position on every
     * call.
     */
    private GetSaleStatics getSaleStatics;
    private final LayoutInflater inflater;
    // 决定父条目的显示方式（1、2、3）
    private final int type;

    /**
     * The inflater is created once from the context and reused for every row this adapter builds.
     */
    public SalesExAdapter(GetSaleStatics getSaleStatics, Context context, int type) {
        this.getSaleStatics = getSaleStatics;
        this.type = type;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getGroupCount() {
        return getSaleStatics.getSaleStaticses().size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The child count is the size of this group's order list, so a group with an empty list
        // shows no children.
        int size = getSaleStatics.getSaleStaticses().get(i).orderList.size();
        ULog.d("子条数" + size);
        return size;
    }

    @Override
    public Object getGroup(int i) {
        return getSaleStatics.getSaleStaticses().get(i);
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        return getSaleStatics.getSaleStaticses().get(parentPosition).orderList.get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions. A child id therefore repeats across groups, since it ignores
        // groupPosition.
        return i;
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a new row is inflated and searched for views. A recycled row reuses the holder from
        // its tag, so the layout must contain every id read here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sales_salestatics_data, null, false);
            ParentViewHolder viewHolder = new ParentViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.orders_nums = (TextView) convertView.findViewById(R.id.orders_nums);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.debt = (TextView) convertView.findViewById(R.id.debt);
            viewHolder.open_status = (ImageView) convertView.findViewById(R.id.open_status);
            viewHolder.lirun = (TextView) convertView.findViewById(R.id.lirun);
            convertView.setTag(viewHolder);
        }

        ParentViewHolder viewHolder = (ParentViewHolder) convertView.getTag();

        GetSaleStatics.SaleStatics salesStatic = getSaleStatics.getSaleStaticses().get(groupPosition);
        // The icon is set on every bind because a recycled row may still show the state of the row
        // it last displayed.
        if (isExpanded) {
            viewHolder.open_status.setImageResource(R.drawable.status_open);
        } else {
            viewHolder.open_status.setImageResource(R.drawable.status_close);
        }

        setParentViewDate(viewHolder, salesStatic);

        return convertView;
    }

    /**
     * 按 type 设置父条目显示数据
     */
    private void setParentViewDate(ParentViewHolder viewHolder, GetSaleStatics.SaleStatics salesStatic) {
        // With type 2, the debt field holds counts instead of money: orderNum 3 and saleNum 10
        // give "3单/10件". Types 1 and 3 differ only in whether the order count is shown. Any other
        // type leaves the texts as they were.
        if (1 == type) {
            viewHolder.name.setText(salesStatic.name);
            // Visibility is set explicitly in each branch so that it never depends on what a
            // recycled row last had.
            viewHolder.orders_nums.setVisibility(View.VISIBLE);
            viewHolder.orders_nums.setText("(" + salesStatic.orderNum + "单）");
            viewHolder.amount.setText("¥" + salesStatic.amount);
            viewHolder.debt.setText("-¥" + salesStatic.debt);
            viewHolder.lirun.setText("¥" + salesStatic.profit + "（利润）");
        } else if (2 == type) {
            viewHolder.name.setText(salesStatic.goodName);
            viewHolder.orders_nums.setVisibility(View.GONE);
            viewHolder.amount.setText("¥" + salesStatic.amount);
            viewHolder.debt.setText(salesStatic.orderNum + "单/" + salesStatic.saleNum + "件");
            viewHolder.lirun.setText("¥" + salesStatic.profit + "（利润）");
        } else if (3 == type) {
            viewHolder.name.setText(salesStatic.name);
            viewHolder.orders_nums.setVisibility(View.GONE);
            viewHolder.amount.setText("¥" + salesStatic.amount);
            viewHolder.debt.setText("-¥" + salesStatic.debt);
            viewHolder.lirun.setText("¥" + salesStatic.profit + "（利润）");
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent without attaching lets the row take its layout parameters from
            // the list.
            convertView = inflater.inflate(R.layout.item_sales_order_data, parent, false);
            ChildViewHolder viewHolder = new ChildViewHolder();
            viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.order_data = (TextView) convertView.findViewById(R.id.order_data);
            convertView.setTag(viewHolder);
        }

        ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();

        // The order goes through getChild, so children use the same lookup path as the child
        // count.
        GetSaleStatics.OrderItem orderItem = (GetSaleStatics.OrderItem) getChild(groupPosition, childPosition);

        viewHolder.order_num.setText(orderItem.orderNo);
        viewHolder.order_data.setText(orderItem.addDate);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Returning true lets child rows, that is individual orders, receive click events.
        return true;
    }

    /**
     * Caches the group row's views so that rebinding skips findViewById.
     */
    public class ParentViewHolder {
        public TextView name;
        public TextView orders_nums;
        public TextView amount;
        public TextView debt;
        public TextView lirun;
        public ImageView open_status;
    }

    public class ChildViewHolder {
        public TextView order_num;
        public TextView order_data;
    }

}
