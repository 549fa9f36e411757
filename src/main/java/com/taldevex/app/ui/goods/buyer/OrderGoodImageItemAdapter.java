/*
 * Shows one image per goods entry of the list it is given, one row view per entry. A recycled row
 * keeps its item_goods_thumb layout and only has its goods_thumb image reloaded through the shared
 * ImageLoader. onLastItemVisible is left empty, so reaching the end of the row starts nothing
 * here.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;

import java.util.ArrayList;

/**
 * Thumbnails of the goods of one shop in an order (a HorizontalListView row).
 */
public class OrderGoodImageItemAdapter extends BaseAdapter<Goods> {

	public OrderGoodImageItemAdapter(Context context, ArrayList<Goods> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no view to reuse; attachToRoot is false because the list
		// adds the returned view to the parent itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_thumb, parent, false);
		}
		ImageLoader.getInstance().displayImage(getList().get(position).getGoodImage(),
				(ImageView) convertView.findViewById(R.id.goods_thumb));
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {
	}
}
