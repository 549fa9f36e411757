/*
 * Adapts a list of ViewPushBuyer entries for a list view. getCount and getItem read the list
 * directly. getView inflates a row only when no recycled view is given, caches its child views in
 * a ViewHolder stored as the view's tag, and on every bind fills the avatar through the shared
 * ImageLoader, the nickname and a customer-type label.
 */
package com.taldevex.app.ui.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.ViewPushBuyer;

import java.util.List;

public class GoodsTcItemAdapter extends BaseAdapter {
	
	/**
	 * Assigned as passed in, so the count and the rows reflect whatever this list holds when the
	 * view asks.
	 */
	private List<ViewPushBuyer> list;
	private Context context;
	public GoodsTcItemAdapter(List<ViewPushBuyer> list,Context context) {
		this.list=list;
		this.context=context;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so the layout is inflated and its views
		// are looked up once; otherwise the holder saved with setTag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_good_itemtc_item, parent, false);
			holder = new ViewHolder();
			holder.tc_check_item=(CheckBox) convertView.findViewById(R.id.car_check_item);
			holder.tc_head_item=(ImageView) convertView.findViewById(R.id.tc_head_item);
			holder.tc_name_item=(TextView) convertView.findViewById(R.id.tc_name_item);
			holder.tc_city_item=(TextView) convertView.findViewById(R.id.tc_city_item);
			holder.tc_ptype_item=(TextView) convertView.findViewById(R.id.tc_ptype_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ViewPushBuyer pushBuyer=list.get(position);
		ImageLoader.getInstance().displayImage(pushBuyer.getHeadphoto(), holder.tc_head_item);
		holder.tc_name_item.setText(pushBuyer.getNickname());
		// Only friendType 1, 2 and 3 set the label, each to its own fixed text; any other value
		// leaves the label's text as it already is.
		if (pushBuyer.getFriendType() == 1) {
			holder.tc_ptype_item.setText("优质客户");
		}
		if (pushBuyer.getFriendType() == 2) {
			holder.tc_ptype_item.setText("交易客户");
		}
		if (pushBuyer.getFriendType() == 3) {
			holder.tc_ptype_item.setText("潜在客户");
		}
		return convertView;
	}
	
	/**
	 * The check box and city views are looked up here but never filled in getView.
	 */
	public class ViewHolder {
		CheckBox tc_check_item;
		TextView tc_name_item;
		ImageView tc_head_item;
		TextView tc_city_item;
		TextView tc_ptype_item;
	}

}
