/*
 * Backs the arrears list with ArrearsForSeller rows whose isCheck flags record the selection, and
 * keeps two outside views in step: the select-all box and the total text. Tapping a row's box
 * flips that row, then recomputes select-all and the total. Tapping select-all gives every row the
 * box's state and recomputes the total. Each row shows the order's date, item counts, amounts cut
 * to two decimals and the operator's role. Tapping a row's order area opens the order detail
 * screen.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.ArrearsForSeller;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class ArrearsCancelAdapter extends BaseAdapter<ArrearsForSeller> {

	private CheckBox buttom_all_check;
	private TextView tv_heji;
	private Context context;

	/**
	 * The select-all listener is attached here, so buttom_all_check must be non-null when the
	 * adapter is built.
	 */
	public ArrearsCancelAdapter(List<ArrearsForSeller> list, Context context,
			CheckBox buttom_all_check, TextView tv_heji) {
		super(context, list);
		this.context = context;
		this.buttom_all_check = buttom_all_check;
		this.tv_heji = tv_heji;
		initEvent();
	}

	private void initEvent() {
		buttom_all_check
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Read inside onClick, after the box has already toggled, so this is its
						// new state.
						boolean isChecked = buttom_all_check.isChecked();
						// A tap sets every row to the box's new state and then recomputes the
						// total. The per-row handler's setChecked on this box does not run this.
						if (!isChecked) {
							for (int i = 0; i < getList().size(); i++) {
								getList().get(i).setIsCheck(false);
							}

						} else {

							for (int i = 0; i < getList().size(); i++) {
								getList().get(i).setIsCheck(true);
							}
						}
						sum();
						notifyDataSetChanged();
					}
				});
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		// Child views are looked up once per inflated row and cached in the tag. Recycled rows
		// skip findViewById.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_arrearscancel, parent, false);
			holder = new ViewHolder();

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			holder.tv_balancemoney = (TextView) convertView
					.findViewById(R.id.tv_balancemoney);
			holder.tv_actual_pay_money = (TextView) convertView
					.findViewById(R.id.tv_actual_pay_money);
			holder.tv_operatorName = (TextView) convertView
					.findViewById(R.id.tv_operatorName);
			holder.tv_operatorType = (TextView) convertView
					.findViewById(R.id.tv_operatorType);
			holder.tv_arrearsMoney = (TextView) convertView
					.findViewById(R.id.tv_arrearsMoney);
			holder.buttom_check = (CheckBox) convertView
					.findViewById(R.id.buttom_check);
			holder.layout_for_order = (LinearLayout) convertView.findViewById(R.id.layout_for_order);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new formatter on each bind, using the device's default locale and time zone.
		holder.tv_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(getList().get(position).getAddDate()));
		holder.tv_num.setText("共 " + getList().get(position).getTotalKindNum().toString() + " 种 / " +
				              getList().get(position).getTotalBuyNum().toString() + " 件");
		holder.tv_order_id.setText(getList().get(position).getOrderNo()
				.toString());
		// ROUND_DOWN truncates toward zero: 12.349 shows as "12.34" and -1.239 as "-1.23".
		holder.tv_balancemoney.setText(getList().get(position)
				.getAmountPayAble().setScale(2, BigDecimal.ROUND_DOWN).toString());
		holder.tv_actual_pay_money.setText(getList().get(position)
				.getAmountPay().setScale(2, BigDecimal.ROUND_DOWN).toString());
		holder.tv_operatorName.setText(getList().get(position)
				.getOperatorName());
		// Only codes 1, 3, 4, 5 and 6 set a label. Any other code leaves the text as it was.
		switch (getList().get(position).getUserType()) {
		case 1:
			holder.tv_operatorType.setText("(老板)");
			break;
		case 3:
			holder.tv_operatorType.setText("(店长)");
			break;
		case 4:
			holder.tv_operatorType.setText("(销售员)");
			break;
		case 5:
			holder.tv_operatorType.setText("(采购员)");
			break;
		case 6:
			holder.tv_operatorType.setText("(总经理)");
			break;
		}

		holder.tv_arrearsMoney.setText(getList().get(position).getArrearsAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
		// The box is drawn from the model flag. Because the row uses a click listener rather than
		// a checked-change listener, this setChecked does not fire a toggle.
		holder.buttom_check.setChecked(getList().get(position).getIsCheck());
		// The listener is rebuilt on every bind, so a recycled view acts on the position it
		// currently shows.
		holder.buttom_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the model flag instead of reading the box. notifyDataSetChanged then
				// redraws every box from the model.
				if (getList().get(position).getIsCheck()) {
					getList().get(position).setIsCheck(false);
				} else {
					getList().get(position).setIsCheck(true);
				}
				// Keeps select-all in line with the rows: checked only when every row is.
				buttom_all_check.setChecked(checkSelectAll());
				sum();
				notifyDataSetChanged();
			}
		});
		// Passes the row's id as "orderId". context is the Context given to the constructor.
		holder.layout_for_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(context,OrderInfoUnderLineActivity.class);
                 intent.putExtra("orderId", getList().get(position).getId());
                 context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView tv_date;
		TextView tv_num;
		TextView tv_order_id;
		TextView tv_balancemoney;
		TextView tv_actual_pay_money;
		TextView tv_operatorName;
		TextView tv_operatorType;
		TextView tv_arrearsMoney;
		CheckBox buttom_check;
		LinearLayout layout_for_order;
	}

	/**
	 * Stops at the first unchecked row. An empty list returns true.
	 */
	private Boolean checkSelectAll() {
		Boolean isSelectAll = true;
		for (ArrearsForSeller item : getList()) {
			if (!item.getIsCheck()) {
				isSelectAll = false;
				break;
			}
		}
		return isSelectAll;
	}

	/**
	 * True when no row is checked. It stops at the first checked row, and an empty list returns
	 * true.
	 */
	private Boolean checkCancelAll() {
		Boolean isCancelAll = true;
		for (ArrearsForSeller item : getList()) {
			if (item.getIsCheck()) {
				isCancelAll = false;
				break;
			}
		}
		return isCancelAll;
	}

	/**
	 * Adds each checked amount after truncating it to two decimals, then prints the sum with two
	 * decimals. For example, 10.559 and 5.001 give 10.55 + 5.00, shown as "15.55". With nothing
	 * checked it shows "0.00".
	 */
	private void sum() {
		double totalMoney = 0;
		for (ArrearsForSeller item : getList()) {
			if (item.getIsCheck()) {
				totalMoney += item.getArrearsAmount().setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			}
		}
		tv_heji.setText(String.format("%.2f", totalMoney));
	}

	/**
	 * Empty, so reaching the end of the list loads nothing more.
	 */
	@Override
	protected void onLastItemVisible() {
	}

}
