/*
 * Binds each goods search result to a row showing its name, goods number and stock count formatted
 * as "共N件", reusing recycled rows through a ViewHolder kept in the view tag.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodsByUserIdForBill;

import java.util.List;

public class GoodsSearchAdapter extends BaseAdapter<GoodsByUserIdForBill> {
	private Context context;

	public GoodsSearchAdapter(List<GoodsByUserIdForBill> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(int position, View convertView,
							   ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; recycled rows get their holder
		// back from the tag, and all three fields are set below so old values never show.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_goodssearch, parent,false);
			holder = new ViewHolder();
			holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
			holder.goodno = (TextView) convertView.findViewById(R.id.goodno);
			holder.store = (TextView) convertView.findViewById(R.id.store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodname.setText(getList().get(position).getGoodname());
		holder.goodno.setText(getList().get(position).getGoodno());
		holder.store.setText("共"+getList().get(position).getStore()+"件");
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {

	}

	public class ViewHolder {
		TextView goodname;
		TextView store;
		TextView goodno;
	}
}
