/*
 * Binds each goods line of a bill being drawn up: a header with the goods number, name, unit price
 * and optional tip, then one inflated row per colour and size factor with an editable quantity.
 * Typing a quantity writes it back to that item's factor list, recomputes the line's piece count
 * and money, and asks the hosting PrintBill activity to refresh its bottom totals. Tapping the
 * unit price opens one shared full-screen popup offering the item's max price, min price or a
 * typed price. rPosition records which line the popup edits, so it is set before the popup is
 * shown.
 */
package com.taldevex.app.ui.worktable.bill;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class BillGoodsDetailAdapter extends BaseAdapter<GoodsInfoById> {
	private LinearLayout popu_send;
	/**
	 * One popup is built in the constructor and reused for every row; its handlers read rPosition
	 * to know which item to reprice.
	 */
	private PopupWindow popuSend;
	private TextView n_price, vip_price, sure;
	private Context context;
	private LinearLayout layout_for_n_price, layout_for_vip_price;
	private EditText input_price;
	/**
	 * Index of the line whose price popup is open; each price tap writes it, and the three popup
	 * handlers read it.
	 */
	private int rPosition;
	public BillGoodsDetailAdapter(List<GoodsInfoById> list, Context context) {
		super(context, list);
		this.context = context;
		// The popup and its views must exist before any row is bound, because the price-tap
		// handlers on rows write straight into them.
		initPopu();
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_billgoodsdetail, parent,false);
			holder = new ViewHolder();
			holder.good_info = (TextView) convertView
					.findViewById(R.id.good_info);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.total_num = (TextView) convertView
					.findViewById(R.id.total_num);
			holder.total_money = (TextView) convertView
					.findViewById(R.id.total_money);
			holder.factorlist = (LinearLayout) convertView
					.findViewById(R.id.factorlist);
			holder.delete_good = (ImageView) convertView
					.findViewById(R.id.delete_good);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.layout_for_tips = (LinearLayout) convertView.findViewById(R.id.layout_for_tips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first GoodsInfo entry supplies name, price and message; the casts need the
		// entity to return ArrayList instances or a ClassCastException is thrown.
		final ArrayList<Goods> goodsInfo = ((ArrayList<Goods>) getList().get(position)
				.getGoodsInfo());
		final ArrayList<GoodsFactor> factors = (ArrayList<GoodsFactor>) getList()
				.get(position).getFactorList();
		holder.good_info.setText(goodsInfo.get(0).getGoodno() + "  "
				+ goodsInfo.get(0).getGoodName());

		if (TextUtils.isEmpty(goodsInfo.get(0).getMessage())) {
			holder.layout_for_tips.setVisibility(View.GONE);
		}else{
			holder.tv_tips.setText(goodsInfo.get(0).getMessage());
			holder.layout_for_tips.setVisibility(View.VISIBLE);
		}
		holder.money.setText(String.format("%.2f", goodsInfo.get(0).getPrice()));
		// Totals start at zero and are filled in when the factor rows' text is set below, since
		// that fires each row's watcher.
		holder.total_num.setText("共 0 件");
		holder.total_money.setText("0.00");
		// 删除多余的childview
		for (int i = 0; i < holder.factorlist.getChildCount(); i = 1) {
			// The first child is kept; from the second pass on i is 1, so child 1 is removed until
			// only the first remains, dropping factor rows left from the view's previous binding.
			// That kept first child is why updateSumandMoney starts counting at index 1.
			if (i != 0)
				holder.factorlist.removeViewAt(i);
		}
		for (int i = 0; i < factors.size(); i++) {
			GoodsFactor goodsFactor = factors.get(i);
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_billgoodsdetailfactorlist,
					holder.factorlist,false);
			holder.factorlist.addView(view);
			TextView color = (TextView) view.findViewById(R.id.color);
			TextView measure = (TextView) view.findViewById(R.id.measure);
			final EditText input_store = (EditText) view
					.findViewById(R.id.input_store);
			// finalI ties the watcher to this factor's index in the item's factor list.
			final int finalI = i;
			input_store.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A lone "-" is neither stored nor counted, so starting a negative number does
					// not break parsing mid-entry, and an empty box stores 0; for example "12"
					// stores 12 and "" stores 0.
					if (!TextUtils.isEmpty(s.toString())
							&& !"-".equals(s.toString())) {
						getList().get(position).getFactorList().get(finalI)
								.setStore(Integer.parseInt(s.toString()));
					} else if (TextUtils.isEmpty(s.toString())) {
						getList().get(position).getFactorList().get(finalI)
								.setStore(0);
					}
					// Totals are recomputed once this factor's store is written back, since the
					// bill's bottom totals sum the stored quantities.
					updateSumandMoney(holder.factorlist,
							holder.total_num, holder.total_money,
							holder.money, position);

				}
			});
			color.setText(goodsFactor.getColor());
			measure.setText(goodsFactor.getMeasure());
			// The watcher is already attached, so setting the text fires afterTextChanged and
			// brings the line and bottom totals up to date on every bind.
			input_store.setText(String.valueOf(goodsFactor.getStore()));
		}
		holder.delete_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; notifyDataSetChanged rebinds the
				// remaining rows with their new positions.
				remove(position);
				notifyDataSetChanged();
				// No row is rebound once the last line is gone, so the bottom totals are redone here.
				((PrintBill) getContext()).updateBottomData();
			}
		});
		holder.money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The max price fills the normal-price option and the min price fills the VIP
				// option.
				n_price.setText(String.format("%.2f",getList().get(position).getGoodsInfo().get(0).getMaxPrice()));
				vip_price.setText(String.format("%.2f",getList().get(position).getGoodsInfo().get(0).getMinPrice()));
				rPosition = position;
				popu_send.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.activity_translate_in));
				// Anchored on the tapped view, which sits in the live activity's window.
				popuSend.showAtLocation(v, Gravity.BOTTOM, 0,
						0);
			}
		});
		return convertView;
	}


	@Override
	protected void onLastItemVisible() {

	}

	public class ViewHolder {
		TextView good_info;
		TextView money;
		TextView total_money;
		TextView total_num;
		LinearLayout factorlist;
		ImageView delete_good;
		TextView tv_tips;
		LinearLayout layout_for_tips;
	}

	/**
	 * Sums the quantity boxes of every factor row after the first child, skipping empty or "-"
	 * entries, and multiplies by the unit price shown in n_money; for example quantities 3 and 5
	 * at 12.50 show "共 8 件" and 100.00. The position argument is not read.
	 */
	public void updateSumandMoney(LinearLayout layout, TextView tv_sum,
			TextView tv_money, TextView n_money, int position) {
		int sum = 0;
		for (int i = 1; i < layout.getChildCount(); i++) {
			EditText input_store = (EditText) layout.getChildAt(i)
					.findViewById(R.id.input_store);
			if (!TextUtils.isEmpty(input_store.getText().toString())
					&& !"-".equals(input_store.getText().toString())) {
				int n_sum = Integer.parseInt(input_store.getText().toString());
				sum = n_sum + sum;
			}
		}
		tv_sum.setText("共 " + sum + " 件");
		double n_mon = Double
				.valueOf(n_money.getText().toString());
		tv_money.setText(String.format("%.2f" ,sum * n_mon));
		((PrintBill) getContext()).updateBottomData();
	}

	/**
	 * Each option writes the chosen price into the first GoodsInfo of the item at rPosition and
	 * rebinds, which recomputes the totals through the quantity watchers.
	 */
	private void initPopu() {
		popuSend = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.popu_modify_price, null);
		popu_send = (LinearLayout)
				view.findViewById(R.id.pupu_send);
		popuSend.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSend.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background lets PopupWindow dismiss on outside touch and back press on older
		// platform versions.
		popuSend.setBackgroundDrawable(new BitmapDrawable());
		popuSend.setFocusable(true);
		popuSend.setOutsideTouchable(true);
		popuSend.setContentView(view);
		vip_price = (TextView) view.findViewById(R.id.vip_price);
		layout_for_vip_price = (LinearLayout) view.findViewById(R.id.layout_for_vip_price);
		layout_for_vip_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero price is refused with a toast and the popup stays open.
				if(Double.valueOf(vip_price.getText().toString())!=0){
					getList().get(rPosition).getGoodsInfo().get(0).setPrice(Double.valueOf(vip_price.getText().toString()));
					notifyDataSetChanged();
					popuSend.dismiss();
					popu_send.clearAnimation();
				}else{
					Toaster.showShort(context, "单价不能设置为0");
				}
			}
		});
		n_price = (TextView) view.findViewById(R.id.n_price);
		layout_for_n_price = (LinearLayout) view.findViewById(R.id.layout_for_n_price);
		layout_for_n_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Double.valueOf(n_price.getText().toString())!=0){
					getList().get(rPosition).getGoodsInfo().get(0).setPrice(Double.valueOf(n_price.getText().toString()));
					notifyDataSetChanged();
					popuSend.dismiss();
					popu_send.clearAnimation();
				}else{
					Toaster.showShort(context, "单价不能设置为0");
				}
			}
		});
		sure = (TextView) view.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The typed price is applied only when it is non-empty and non-zero; the popup
					// closes either way.
					if (!TextUtils.isEmpty(input_price.getText().toString())&&Double.valueOf(input_price.getText().toString())!=0) {
						getList().get(rPosition).getGoodsInfo().get(0).setPrice(Double.valueOf(input_price.getText().toString()));
						notifyDataSetChanged();
				}
				popuSend.dismiss();
				popu_send.clearAnimation();
			}
		});
		input_price = (EditText)view.findViewById(R.id.input_price);
	}
}
