/*
 * Shows a list of strings as shopping-cart rows, each with a checkbox, an image, text fields and a
 * quantity counter changed by minus and plus buttons. getView inflates a row or reuses a recycled
 * one through a ViewHolder kept in the view's tag, then fills the row's text from the list. It
 * restores the count from buyNums by position, falling back to the count parsed from the layout.
 * Each button reads the row's shown count, changes it, and writes it back to the button and to
 * buyNums, so a recycled view shows the right count when that position is bound again.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.SparseIntArray;

import com.taldevex.app.R;
import com.taldevex.app.util.Toaster;

import java.util.List;

public class ShopCarGoodAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public ShopCarGoodAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		return position;
	}

	/**
	 * Scratch count shared by every row; each click handler reloads it from its own row's text
	 * before changing it.
	 */
	int buyNum = 0;

	/**
	 * Maps row position to chosen quantity; positions with no entry fall back to
	 * holder.initialNum, so counts follow positions rather than list items.
	 */
	private SparseIntArray buyNums = new SparseIntArray();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buyer_shopcar_itemgood, parent, false);
			holder = new ViewHolder();
			holder.car_check_itemgood = (CheckBox) convertView.findViewById(R.id.car_check_itemgood);
			holder.car_img_itemgood = (ImageView) convertView.findViewById(R.id.car_img_itemgood);
			holder.car_info_itemgood = (TextView) convertView.findViewById(R.id.car_info_itemgood);
			holder.car_price_itemgood = (TextView) convertView.findViewById(R.id.car_price_itemgood);
			holder.car_jian_itemgood = (ImageView) convertView.findViewById(R.id.car_jian_itemgood);
			holder.car_sunm_itemgood = (Button) convertView.findViewById(R.id.car_sunm_itemgood);
			holder.car_jia_itemgood = (ImageView) convertView.findViewById(R.id.car_jia_itemgood);
			holder.car_info_color = (TextView) convertView.findViewById(R.id.car_info_color);
			holder.car_info_size = (TextView) convertView.findViewById(R.id.car_info_size);
			holder.initialNum = Integer.parseInt(holder.car_sunm_itemgood.getText().toString());
			// Storing the holder lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.car_info_itemgood.setText(list.get(position));
		holder.car_check_itemgood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		// The initial count is parsed from the layout text at inflate time, which throws
		// NumberFormatException if it is empty or non-numeric, so the layout must give
		// car_sunm_itemgood an integer as its initial text.
		buyNum = buyNums.get(position, holder.initialNum);
		holder.car_sunm_itemgood.setText(buyNum + "");
		holder.car_jian_itemgood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// start from this row's shown count, not the last bound row's
				buyNum = Integer.parseInt(holder.car_sunm_itemgood.getText().toString());
				buyNum--;
				// Floor at one: a count of 1 becomes 0, shows a warning toast and is set back to
				// 1, so this button never takes the count below 1.
				if (buyNum == 0) {
					Toaster.showShort(context, "商品数量不能为0");
					buyNum = 1;
				}
				holder.car_sunm_itemgood.setText(buyNum + "");
				// Recorded so that rebinding this position restores the count instead of the
				// layout's initial value.
				buyNums.put(position, buyNum);
			}
		});
		holder.car_jia_itemgood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNum = Integer.parseInt(holder.car_sunm_itemgood.getText().toString());
				// For example, a shown count of 3 becomes 4 and is stored for this position; there
				// is no upper limit here.
				buyNum++;
				holder.car_sunm_itemgood.setText(buyNum + "");
				buyNums.put(position, buyNum);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views plus the count parsed from the layout when the row was
	 * inflated.
	 */
	public final class ViewHolder {
		CheckBox car_check_itemgood;
		ImageView car_img_itemgood;
		TextView car_info_itemgood;
		TextView car_price_itemgood;
		ImageView car_jian_itemgood;
		Button car_sunm_itemgood;
		ImageView car_jia_itemgood;
		TextView car_info_color;
		TextView car_info_size;
		int initialNum;

	}
}
