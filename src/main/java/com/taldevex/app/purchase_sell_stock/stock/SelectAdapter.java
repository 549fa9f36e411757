/*
 * Binds each SelectModel to a recycled row that holds a name, a number, a type label and a tick
 * mark. The number goes through highlight, which colours the first place where the model's group
 * string occurs in it; rows whose group is empty or not found show plain text.
 */
package com.taldevex.app.purchase_sell_stock.stock;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.List;

/**
 * Rows of the vendor picker: vendors (type 1) and phone contacts (type 0) with name and number.
 * Works on the caller's list itself, so the caller filters that list and calls
 * notifyDataSetChanged. A search match kept in SelectModel.group is shown in colour in the number;
 * a contact marked isSelect shows a tick.
 */
public class SelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SelectModel> list;

	public SelectAdapter(Context context, List<SelectModel> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_model_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.select_name);
			holder.telnum = (TextView) convertView.findViewById(R.id.select_telnum);
			holder.type = (TextView) convertView.findViewById(R.id.select_type);
			holder.check = (ImageView) convertView.findViewById(R.id.select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectModel model = list.get(position);
		holder.name.setText(model.name);
		holder.telnum.setText(highlight(model.telnum, model.group));
		// Only type 1 is labelled as a vendor; any other value, not just 0, shows the contact
		// label.
		holder.type.setText(model.type == 1 ? "厂商" : "联系人");
		// GONE rather than INVISIBLE, so an unticked row leaves no space for the mark.
		holder.check.setVisibility(model.isSelect ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * For number 13800138000 and group 800, indexOf finds 2 and characters 2 to 4 turn orange; the
	 * second 800, at index 7, stays uncoloured.
	 */
	private CharSequence highlight(String text, String group) {
		if (text == null) {
			// A null number shows as empty text.
			return "";
		}
		if (TextUtils.isEmpty(group) || !text.contains(group)) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		int start = text.indexOf(group);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4400")), start, start + group.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	static class ViewHolder {
		TextView name;
		TextView telnum;
		TextView type;
		ImageView check;
	}
}
