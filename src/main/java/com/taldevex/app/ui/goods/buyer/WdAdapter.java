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
import com.taldevex.app.entity.BuyerGetPull;

import java.util.List;

/**
 * Goods pushed to the buyer and not read or bought yet (BuyWeiDuFrag): image, name, shop, price
 * and push date; a tap opens the goods detail.
 */
public class WdAdapter extends BaseAdapter<BuyerGetPull> {

	public WdAdapter(Context context, List<BuyerGetPull> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final BuyerGetPull goods = getList().get(position);
		return bindRow(getContext(), convertView, parent, goods.getGoodImage(), goods.getGoodName(),
				goods.getShopName(), goods.getPrice(), goods.getPushDate() == null ? "" : "推送于 " + goods.getPushDate(),
				goods.getSellerId(), goods.getGoodid(), goods.getHeadPhoto());
	}

	/**
	 * Fills a buyer_goods_row (inflated when convertView is null) and makes a tap open GoodsInfo
	 * with the extras it reads ("buyerId" holds the seller id).
	 */
	static View bindRow(final Context context, View convertView, ViewGroup parent, String image,
			String name, final String shopName, double price, String note, final String sellerId,
			final String goodsId, final String shopPhoto) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buyer_goods_row, parent, false);
		}
		ImageLoader.getInstance().displayImage(image, (ImageView) convertView.findViewById(R.id.row_good_img));
		((TextView) convertView.findViewById(R.id.row_good_name)).setText(name);
		((TextView) convertView.findViewById(R.id.row_shop_name)).setText(shopName);
		((TextView) convertView.findViewById(R.id.row_good_price)).setText("￥" + String.format("%.2f", price));
		((TextView) convertView.findViewById(R.id.row_note)).setText(note);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsInfo.class);
				intent.putExtra("buyerId", sellerId);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopPhoto", shopPhoto);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {
	}
}
