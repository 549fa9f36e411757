/*
 * Binds each goods line of an order to a row showing its name, unit price, quantity, total and
 * image. It also nests a second list of that line's billing goods through FactorListAdapter. Rows
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.DetailBilling;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	private List<DetailBilling.BillingGoodQueryVos> items;

	public OrderListAdapter(Context context, List<DetailBilling.BillingGoodQueryVos> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never asked for a position in that case.
		return null == items ? 0 : items.size();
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
		// Inflates and caches the child views only when no recycled row is given; a recycled row
		// keeps its holder in the tag.
		ViewHolder holder = null;
		if (null == convertView) {
			// attachToRoot is false because the list attaches the row itself, while parent still
			// supplies its layout params.
			convertView = inflater.inflate(R.layout.order_goodsinfo_item, parent,false);
			holder = new ViewHolder();
			holder.goodName = (TextView) convertView.findViewById(R.id.goodName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sumBuyNum = (TextView) convertView.findViewById(R.id.sumBuyNum);
			holder.sumAmount = (TextView) convertView.findViewById(R.id.sumAmount);
			holder.goods_img=(ImageView) convertView.findViewById(R.id.goods_img);
			holder.factorlist=(ExpandableHeightListView) convertView.findViewById(R.id.factorlist);
			
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		DetailBilling.BillingGoodQueryVos billgoods = (DetailBilling.BillingGoodQueryVos) getItem(position);
		holder.goodName.setText(billgoods.getGoodName());
		holder.price.setText("¥"+billgoods.getPrice());
		holder.sumBuyNum.setText("共"+billgoods.getSumBuyNum()+"件");
		holder.sumAmount.setText("¥"+billgoods.getSumAmount());
		// ImageLoader loads the image asynchronously from imageName into the reused ImageView, so
		// the new request replaces the old one for that view.
		ImageLoader.getInstance().displayImage(billgoods.getImageName(), holder.goods_img);
        ULog.i("getBillingGoods:"+billgoods.getBillingGoods().size());
		// A new nested adapter is built on every bind, so a recycled row always shows the current
		// line's goods.
		holder.factorlist.setAdapter(new FactorListAdapter(context, billgoods.getBillingGoods()));
		holder.factorlist.setExpanded(true);
		return convertView;
	}

	class ViewHolder {
		TextView goodName,price,sumBuyNum,sumAmount;
		ImageView goods_img;
		ExpandableHeightListView factorlist;

	}
}
