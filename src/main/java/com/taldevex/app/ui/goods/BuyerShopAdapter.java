/*
 * Binds each Goods entry into a shop listing row showing name, price, an optional VIP price, a
 * new-item marker and a strip of up to three images. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. Each bind attaches a fresh image adapter and a click handler
 * that opens the goods detail screen for that row.
 */
package com.taldevex.app.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerImageList;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class BuyerShopAdapter extends BaseAdapter<Goods> {

	private Context context;

	public BuyerShopAdapter(List<Goods> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// No recycled row exists here, so the layout is inflated and its views are looked up once
		// and cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_buyershop, parent, false);
			holder = new ViewHolder();
			holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
			holder.n_price = (TextView) convertView.findViewById(R.id.n_price);
			holder.vip_price = (TextView) convertView.findViewById(R.id.vip_price);
			holder.vipPriceLl = (LinearLayout) convertView.findViewById(R.id.vipPriceLl);
			holder.goodslist = (HorizontalListView) convertView.findViewById(R.id.goodslist);
			holder.new_good = (ImageView) convertView.findViewById(R.id.new_good);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodname.setText(getList().get(position).getGoodName());
		// The VIP price shows only when it is nonzero and the friend type is 1, so a VIP price of
		// 12.5 with friend type 0 stays hidden. The else branch matters because recycled rows keep
		// their old visibility.
		if (getList().get(position).getVipPrice() != 0.0d && 1 == getList().get(position).getFriendType()) {
			holder.vipPriceLl.setVisibility(View.VISIBLE);
			holder.vip_price.setText(String.format("%.2f", getList().get(position).getVipPrice()));
		} else {
			holder.vipPriceLl.setVisibility(View.GONE);
		}
		holder.n_price.setText(String.format("%.2f", getList().get(position).getPrice()));
		List<BuyerImageList> buyerImageList = getList().get(position).getImageList();//列表数据
		List<BuyerImageList> buyerImageListNew = new ArrayList<>();//展示数据集合
		// The bound i <= 2 admits indices 0 to 2, so five images yield three and two images yield
		// two.
		for (int i = 0; i < buyerImageList.size() && i <= 2; i++) {
			BuyerImageList buyerImage = buyerImageList.get(i);
			buyerImageListNew.add(buyerImage);
		}
		if (1 == getList().get(position).getStatus()) {//1：新商品
			holder.new_good.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so rows do not shift.
			holder.new_good.setVisibility(View.INVISIBLE);
		}
		BuyerShopImageAdapter buyerShopImageAdapter = new BuyerShopImageAdapter(buyerImageListNew, context);
		holder.goodslist.setAdapter(buyerShopImageAdapter);
		// Copied into finals for the listener, whose own position parameter shadows the row
		// position.
		final String sellerId = getList().get(position).getUserId();
		final String goodsId = getList().get(position).getId();
		final String shopName = getList().get(position).getShopName();
		final String shopPhoto = getList().get(position).getHeadPhoto();

		holder.goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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


	public class ViewHolder {
		TextView goodname;
		TextView n_price;
		TextView vip_price;
		LinearLayout vipPriceLl;
		HorizontalListView goodslist;
		ImageView new_good;
	}


}
