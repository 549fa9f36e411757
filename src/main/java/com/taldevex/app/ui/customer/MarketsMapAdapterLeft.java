/*
 * Binds floor entries to rows in the left column of the markets map. Rows are reused through a
 * ViewHolder tag, and each row gets only its floor name plus a fixed unselected look.
 */
package com.taldevex.app.ui.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerFindFloorsByMarketId;

import java.util.List;

/**
 * Floor list on the left of the markets map. Rows start unselected (grey text, no flag, grey
 * background); MarketsMap highlights the chosen row itself.
 */
public class MarketsMapAdapterLeft extends BaseAdapter<BuyerFindFloorsByMarketId> {

	public MarketsMapAdapterLeft(List<BuyerFindFloorsByMarketId> list, Context context) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.adapter_marketsmapleft, parent, false);
			holder = new ViewHolder();
			holder.floor = (TextView) convertView.findViewById(R.id.floor);
			holder.left_flag = (ImageView) convertView.findViewById(R.id.left_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.floor.setText(getItem(position).getFloorName());
		// Colour, flag and background are reset on every bind, so a recycled row that was
		// highlighted comes back plain; any highlight has to be applied again after the adapter
		// binds its rows.
		holder.floor.setTextColor(getContext().getResources().getColor(R.color.greytext3));
		holder.left_flag.setVisibility(View.GONE);
		convertView.setBackgroundColor(getContext().getResources().getColor(R.color.sec_background));
		return convertView;
	}

	private static class ViewHolder {
		TextView floor;
		ImageView left_flag;
	}

	@Override
	protected void onLastItemVisible() {

	}
}
