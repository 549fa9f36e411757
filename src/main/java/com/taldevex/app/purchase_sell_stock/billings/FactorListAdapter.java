/*
 * Draws one row per goods entry of a billing detail, showing colour, size and quantity from the
 * goods_scm_list_item layout. getCount treats a null list as empty. getView creates a
 * GoodsSCMHolder for a new row and otherwise takes it back from the view tag before binding that
 * position's entry.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.entity.DetailBilling;

import java.util.List;

/**
 * 商品色码数记录
 */
public class FactorListAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    /**
     * The entries from DetailBilling that are shown one per row, read directly by position.
     */
    private List<DetailBilling.BillingGoodQueryVos.BillingGoods> items;

    public FactorListAdapter(Context context, List<DetailBilling.BillingGoodQueryVos.BillingGoods> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GoodsSCMHolder holder;
        // Only a fresh view is inflated and tagged. A recycled view already carries its holder.
        if(view == null){
            view = inflater.inflate(R.layout.goods_scm_list_item, parent, false);
            holder = new GoodsSCMHolder();
            holder.goods_color = (TextView)view.findViewById(R.id.goods_color);
            holder.goods_sizes = (TextView)view.findViewById(R.id.goods_sizes);
            holder.goods_total = (TextView)view.findViewById(R.id.goods_total);
            view.setTag(holder);
        }else{
            holder = (GoodsSCMHolder)view.getTag();
        }
        DetailBilling.BillingGoodQueryVos.BillingGoods goodsOrderBean = items.get(position);
        holder.goods_color.setText(goodsOrderBean.getColorType());
        holder.goods_sizes.setText(goodsOrderBean.getMeasure());
        // Appending an empty string turns the quantity into text. A plain int passed to setText
        // would be read as a resource id.
        holder.goods_total.setText(goodsOrderBean.getBuyNum() + "");
        return view;
    }

    /**
     * Caches the three TextViews of a row between bindings.
     */
    class GoodsSCMHolder {
        TextView goods_color;
        TextView goods_sizes;
        TextView goods_total;
    }

}
