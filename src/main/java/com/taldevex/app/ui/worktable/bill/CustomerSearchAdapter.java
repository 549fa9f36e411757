/*
 * Binds customer search results, showing name, phone and an unpaid marker when getIsPayOff() is 0.
 * Rows are treated as grouped by type: a section header shows only on the first row of each run of
 * equal types, reading "未添加" for type 0 and "已添加" for type 1.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.CustomerList;

import java.util.List;

public class CustomerSearchAdapter extends BaseAdapter<CustomerList> {
	private Context context;

	public CustomerSearchAdapter(List<CustomerList> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_customersearch, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.isPayOff = (TextView) convertView.findViewById(R.id.isPayOff);
			holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getList().get(position).getCustomerName());
		holder.phone.setText(getList().get(position).getCustomerPhoneno());
		if (getList().get(position).getIsPayOff()==0) {
			holder.isPayOff.setVisibility(View.VISIBLE);
		}else{
			holder.isPayOff.setVisibility(View.GONE);
		}
		// The header depends on whether the previous row has the same type; row 0 compares against
		// -1, so it gets a header unless its own type is -1. For example, types 0, 0, 1 show
		// headers on rows 0 and 2.
		int position_type = getList().get(position).getType();
		int position_one_type = -1;
		if (position>0){
			position_one_type = getList().get(position-1).getType();
		}
		if (position_type==position_one_type){
			holder.tv_header.setVisibility(View.GONE);
		}else{
			holder.tv_header.setVisibility(View.VISIBLE);
			if (getList().get(position).getType()==0){
				holder.tv_header.setText("未添加");
			}else if (1 == getList().get(position).getType()){
				holder.tv_header.setText("已添加");
			}
		}
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {

	}

	public class ViewHolder {
		TextView name;
		TextView phone;
		TextView isPayOff;
		TextView tv_header;
	}
}
