/*
 * An adapter that shows one goods item's thumbnails in a horizontal row. Each row inflates
 * item_goods_thumb once, and ImageLoader then loads the item's image name into that row's
 * ImageView.
 */
package com.taldevex.app.ui.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerImageList;

import java.util.List;

/**
 * Thumbnails of one goods article in a shop's goods list (a HorizontalListView row).
 */
public class BuyerShopImageAdapter extends BaseAdapter<BuyerImageList> {

	public BuyerShopImageAdapter(List<BuyerImageList> list, Context context) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and only the image is rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_thumb, parent, false);
		}
		// The image name is passed to ImageLoader unchanged as the address to load, so it must be
		// a form ImageLoader can fetch.
		ImageLoader.getInstance().displayImage(getList().get(position).getImagename(),
				(ImageView) convertView.findViewById(R.id.goods_thumb));
		return convertView;
	}

	/**
	 * This is left empty, so reaching the end of the row loads nothing more.
	 */
	@Override
	protected void onLastItemVisible() {
	}
}
