/*
 * An adapter that lists one seller's goods categories. Each row inflates adapter_buyershop_search
 * once and shows the category's classname, taken from the list it was given.
 */
package com.taldevex.app.ui.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodClassName;

import java.util.List;

/**
 * The categories of one seller's goods; a row shows the category name.
 */
public class BuyerShopSearchAdapter extends BaseAdapter<GoodClassName> {

	public BuyerShopSearchAdapter(List<GoodClassName> list, Context context) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; only its text is set again, from the item at that
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_buyershop_search, parent, false);
		}
		((TextView) convertView.findViewById(R.id.classname)).setText(getList().get(position).getClassname());
		return convertView;
	}

	/**
	 * This is left empty, so scrolling to the last row loads no more categories.
	 */
	@Override
	protected void onLastItemVisible() {
	}
}
