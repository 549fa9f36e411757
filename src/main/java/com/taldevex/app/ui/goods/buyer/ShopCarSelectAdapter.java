/*
 * Lists the cart entries of one product, one row per color and measure, and keeps two caller-owned
 * TextViews showing the total quantity and total cost. The constructor and setPrice store a single
 * unit price and recompute the totals. Each row's minus and plus buttons read the row's quantity
 * field, adjust that entry's cart count, write it back and recompute. The total cost applies the
 * same price to every entry.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.util.Toaster;

import java.util.List;

public class ShopCarSelectAdapter extends BaseAdapter<GoodsFactor> {

	/**
	 * Views owned by the caller. sum() writes into them from the constructor onward, so they must
	 * be non-null when the adapter is built.
	 */
	private TextView total_num, total_money;
	/**
	 * One unit price applied to every entry in the list.
	 */
	private double price;

	public ShopCarSelectAdapter(Context ctx, List<GoodsFactor> datas,
			TextView total_num, TextView total_money, double price) {
		super(ctx, datas);
		this.total_num = total_num;
		this.total_money = total_money;
		this.price = price;
		sum();
	}

	public void setPrice(double price) {
		this.price = price;
		sum();
	}

	/**
	 * Adds getCartNum() over the whole list and multiplies the result by price. For example,
	 * counts 2 and 3 at price 9.5 show "5" and "47.50". An empty list shows 0 and 0.00.
	 */
	private void sum() {
		int i_total_num = 0;
		for (GoodsFactor goodsFactor : getList()) {
			i_total_num += goodsFactor.getCartNum();
		}

		total_num.setText(i_total_num + "");
		// String.format without a locale uses the default locale, so the decimal separator follows
		// the device settings.
		total_money.setText(String.format("%.2f", i_total_num * price));
	}

	@Override
	public View getItemView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: the holder is built once per inflated view and read back from its tag
		// afterwards.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_shopcar_select, parent, false);
			holder = new ViewHolder();

			holder.color = (TextView) view.findViewById(R.id.color);
			holder.measure = (TextView) view.findViewById(R.id.measure);
			holder.car_jian_itemgood = (ImageView) view.findViewById(R.id.car_jian_itemgood);
			holder.car_jia_itemgood = (ImageView) view.findViewById(R.id.car_jia_itemgood);
			holder.car_sunm_itemgood = (EditText) view.findViewById(R.id.car_sunm_itemgood);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.color.setText(getList().get(position).getColor());
		holder.measure.setText(getList().get(position).getMeasure());
		holder.car_sunm_itemgood.setText(String.valueOf(getList().get(position).getCartNum()));
		
		// Disabled so the count changes only through the two buttons.
		holder.car_sunm_itemgood.setEnabled(false);
		
		// 数量输入框改变事件
		holder.car_sunm_itemgood.addTextChangedListener(new TextWatcher() {
			
			// Keeps the text from before the edit so that a negative value can be put back.
			String strValues = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				strValues = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String values = holder.car_sunm_itemgood.getText().toString();
				// 如果当前框里面啥都没有时；；那么返回零
				if (TextUtils.isEmpty(values)) {
					holder.car_sunm_itemgood.setText("0");
				} else {
					Integer numValues = Integer.valueOf(values);
					// 数量小于零时还原输入
					if (numValues < 0) {
						Toaster.showShort(getContext(), "商品数量不能小于零");
						holder.car_sunm_itemgood.setText(strValues);
					}
				}
			}
		});
		holder.car_jian_itemgood
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The new count is parsed from the field's text rather than taken from the
						// entry. A result below zero is reset to 0 with a message, so 0 becomes -1
						// and then 0.
						getList().get(position).setCartNum(
								Integer.parseInt(holder.car_sunm_itemgood
												.getText().toString()) - 1);
						if (getList().get(position).getCartNum() < 0) {
							Toaster.showShort(getContext(), "商品数量不能小于零");
							getList().get(position).setCartNum(0);
						}
						holder.car_sunm_itemgood.setText(getList().get(position).getCartNum()+"");
						sum();

					}
				});
		holder.car_jia_itemgood
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Nothing limits the count from above. Each press adds one to the number
						// shown in the field.
						getList().get(position).setCartNum(
								Integer.parseInt(holder.car_sunm_itemgood
												.getText().toString()) + 1);
						holder.car_sunm_itemgood.setText(getList().get(position).getCartNum()+"");
						sum();
					}
				});
		return view;
	}

	/**
	 * Caches a row's subviews so that binding a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		TextView color;
		TextView measure;
		ImageView car_jian_itemgood;
		ImageView car_jia_itemgood;
		EditText car_sunm_itemgood;
	}

	@Override
	protected void onLastItemVisible() {

	}

}
