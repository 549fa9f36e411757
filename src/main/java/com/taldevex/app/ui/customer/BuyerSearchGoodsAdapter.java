/*
 * Renders each Goods in the base adapter's list into a reusable grid cell. getItemView inflates
 * the cell only when there is nothing to recycle, caches its child views in a ViewHolder stored as
 * the tag, and then fills the image, text and visibility from the goods at that position.
 */
package com.taldevex.app.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;

import java.util.List;

/**
 * Buyer-side goods search results (a grid cell per goods article): first image, name, price, the
 * member price for members (friendType 1) and the new-goods badge.
 */
public class BuyerSearchGoodsAdapter extends BaseAdapter<Goods> {

	public BuyerSearchGoodsAdapter(List<Goods> list, Context context) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_buyer_search_goods, parent, false);
			holder = new ViewHolder();
			holder.goodImage = (ImageView) convertView.findViewById(R.id.gitem_img);
			holder.newGood = (ImageView) convertView.findViewById(R.id.gitem_neww);
			holder.goodName = (TextView) convertView.findViewById(R.id.gitem_info);
			holder.price = (TextView) convertView.findViewById(R.id.gitem_price);
			holder.vipPrice = (TextView) convertView.findViewById(R.id.gitem_vip_price);
			holder.vipPriceLl = (LinearLayout) convertView.findViewById(R.id.vipPriceLl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = getList().get(position);
		// The first entry of the image list wins; when that list is null or empty, the goods' own
		// image name is used instead.
		String image = goods.getImageList() != null && goods.getImageList().size() > 0
				? goods.getImageList().get(0).getImagename() : goods.getImageName();
		ImageLoader.getInstance().displayImage(image, holder.goodImage);
		holder.goodName.setText(goods.getGoodName());
		// Prices print with two decimals, so 12.5 becomes "12.50".
		holder.price.setText(String.format("%.2f", goods.getPrice()));
		// A zero member price hides the member row even for a member. Both branches set the
		// visibility, so a recycled cell never keeps the previous goods' state.
		if (goods.getVipPrice() != 0 && goods.getFriendType() == 1) {
			holder.vipPriceLl.setVisibility(View.VISIBLE);
			holder.vipPrice.setText(String.format("%.2f", goods.getVipPrice()));
		} else {
			holder.vipPriceLl.setVisibility(View.GONE);
		}
		// Status 1 shows the badge. INVISIBLE rather than GONE keeps the badge's space, so every
		// cell keeps the same layout.
		holder.newGood.setVisibility(goods.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Does nothing, so reaching the end of the results loads no more goods.
	 */
	@Override
	protected void onLastItemVisible() {
	}

	private class ViewHolder {
		ImageView goodImage, newGood;
		TextView goodName, price, vipPrice;
		LinearLayout vipPriceLl;
	}
}
