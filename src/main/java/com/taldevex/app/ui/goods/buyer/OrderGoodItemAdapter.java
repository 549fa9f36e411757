/*
 * Binds one merged goods row per GoodsMerge into an item_order_info3 view, showing the product
 * image, description, spec summary, unit price, line total and quantity. Views are looked up once
 * per inflated row and cached in a ViewHolder stored in the view's tag, so recycled rows skip
 * findViewById. Tapping a row opens GoodsInfo with that position's seller, goods and shop details.
 * OrderGoodsAdapterNew builds the GoodsMerge lists this adapter receives.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodsMerge;

import java.util.List;

public class OrderGoodItemAdapter extends BaseAdapter<GoodsMerge> {
	private List<GoodsMerge> list;
	private Context context;

	public OrderGoodItemAdapter(Context context, List<GoodsMerge> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	protected void onLastItemVisible() {

	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_order_info3, parent, false);
			holder = new ViewHolder();
			holder.goodImage = (ImageView) convertView
					.findViewById(R.id.order_goodimg);
			holder.name = (TextView) convertView
					.findViewById(R.id.order_goodinfo);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_goodprice);
			holder.total_money = (TextView) convertView
					.findViewById(R.id.total_money);
			holder.total_num = (TextView) convertView
					.findViewById(R.id.total_num);
			holder.order_good_factorlist=(TextView)convertView.findViewById(R.id.order_good_factorlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				getList().get(position).getGoodImage(), holder.goodImage);
		holder.name.setText(getList().get(position)
				.getGoodsInfo());
		// The factor list is a buffer built as one ", colour size*count" segment per spec, so
		// substring(1) drops only the leading comma; ", red L*2, blue M*1" shows as " red L*2,
		// blue M*1". The list must hold at least one character here.
		holder.order_good_factorlist.setText(getList().get(position).getFactorList().toString().substring(1));
		// The line total is formatted to two decimals, so 30.0 shows as "￥ 30.00", while the unit
		// price below is printed as its raw value.
		holder.total_money.setText("￥ "
				+ String.format("%.2f", getList().get(position)
						.getTotalPrice()));
		holder.price.setText("￥ "
				+ getList().get(position)
						.getUnitPrice());
		holder.total_num.setText(getList().get(position)
				.getTotalNum()+"");

		// A new listener is set on every bind, so a recycled row always opens the goods at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						com.taldevex.app.ui.goods.buyer.GoodsInfo.class);
				// The seller id is sent under the key "buyerId"; all four extras are keyed by
				// these exact strings.
				intent.putExtra("buyerId", getList().get(position)
						.getSellerId());
				intent.putExtra("goodsId", getList().get(position)
						.getGoodsId());
				intent.putExtra("shopName", getList().get(position)
						.getShopName());
				intent.putExtra("shopPhoto", getList().get(position)
						.getHeadPhoto());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView goodImage;
		TextView name;
		TextView price;
		TextView total_money;
		TextView total_num;
		TextView order_good_factorlist;
	}
}
