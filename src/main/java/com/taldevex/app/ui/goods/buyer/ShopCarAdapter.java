/*
 * Binds a shopping cart list with one row per shop, where each row rebuilds its goods items and
 * keeps three levels of check boxes in step: the outside select-all box, one box per shop and one
 * box per grouped goods item. Consecutive cart lines sharing a goodid merge into one item that
 * shows their specs and summed count. Each check change writes flags back to the ShopCar and Goods
 * objects, and sum() then writes the total of checked lines that are on shelf and in stock (valid
 * 1, status not 2) into the total view. Deleting posts to the server and, on success, drops every
 * line of that goodid and any shop left empty.
 */
package com.taldevex.app.ui.goods.buyer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCarAdapter extends BaseAdapter<ShopCar> {

	private TextView heji;// 合计

	private CheckBox mSelectAll;// 全选
	/**
	 * Total last computed by sum(); reset to zero at the start of each call.
	 */
	double sum = 0;
	private int clickType = 1;
	int sumNum = 0; // 购物车总数

	/**
	 * The select-all box's listener is set here, replacing any listener it had before.
	 */
	public ShopCarAdapter(Context context, ArrayList<ShopCar> lists, TextView hj, CheckBox buttom_check) {
		super(context, lists);
		this.heji = hj;
		this.mSelectAll = buttom_check;
		this.mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking only clears the cart when every valid line was checked; when an item
				// uncheck turns select-all off programmatically, a valid line is already
				// unchecked, so nothing is cleared.
				if (isChecked || !notAllGoodsChecked()) { // 全选 || 商品已全部选中
					// As in sum(), only rows on shelf and in stock count. The text is set to 0.00
					// right after when unchecking.
					double sum = 0.0;
					for (int i = 0; i < getList().size(); i++) {
						// Flags are set on every line, including invalid ones; only the total
						// skips them.
						getList().get(i).setShopChecked(isChecked);
						for (int j = 0; j < getList().get(i).getShoppingGoods().size(); j++) {
							Goods good = getList().get(i).getShoppingGoods().get(j);
							if (good.getValid() == 1 && good.getStatus() != 2) {
								sum += linePrice(good);
							}
							good.setChecked(isChecked);
						}
					}
					heji.setText(String.format("%.2f", sum));
					if (!isChecked) {
						heji.setText("0.00");
					}
					// Rebinding rows makes the shop and item boxes show the new flags.
					notifyDataSetChanged();
				}
			}

		});
	}

	@Override
	public View getItemView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.buyer_shopcar_item, parent, false);
			holder = new ViewHolder();

			holder.car_check_item = (CheckBox) view.findViewById(R.id.car_check_item); // 店铺选择框
			holder.car_head = (ImageView) view.findViewById(R.id.car_head); // 头像
			holder.car_name = (TextView) view.findViewById(R.id.car_name); // 公司名称
			holder.shopcar = (LinearLayout) view.findViewById(R.id.shopcar); // 购物车商品布局

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ImageLoader.getInstance().displayImage(getList().get(position).getHeadPhoto(), holder.car_head); // 头像
		holder.car_name.setText(getList().get(position).getShopname()); // 公司名称

		// Child 0 is the shop header and is kept; after each removal i becomes 0 and the loop's
		// increment brings it back to 1, so index 1 is removed until only the header remains.
		for (int i = 0; i < holder.shopcar.getChildCount(); i++) { // liner
																	// 第一个元素保持不变
			if (i != 0) {
				holder.shopcar.removeViewAt(i);
				i = 0;
			}
		}

		/* 单店铺下商品 */
		final ArrayList<Goods> arrayListShoppingGoods = getList().get(position).getShoppingGoods();
		final ArrayList<Goods> arrayListGoods = new ArrayList<Goods>();

		StringBuffer stringBufferCollect = new StringBuffer();
		HashMap<String, StringBuffer> specsByGoodsId = new HashMap<String, StringBuffer>();
		HashMap<String, Integer> buyNumByGoodsId = new HashMap<String, Integer>();

		Goods previous = new Goods();
		int buyNumCollect = 0;

		// Only adjacent lines merge. Example: A red M*2, A blue L*1, B black S*3 gives two items;
		// A collects ", red M*2, blue L*1" with count 3, B ", black S*3" with count 3.
		for (int i = 0; i < getList().get(position).getShoppingGoods().size(); i++) {
			Goods good = getList().get(position).getShoppingGoods().get(i);

			// previous starts as an empty Goods, so the first row always opens a new group. Every
			// later row opens one only when its goodid differs from the row before it.
			if (null != good && !good.getGoodid().equals(previous.getGoodid())) {
				arrayListGoods.add(good);
				stringBufferCollect = new StringBuffer(); // 重新收集尺码和数量
				buyNumCollect = 0;
				specsByGoodsId.put(good.getGoodid(), stringBufferCollect); // 收集尺码
			}

			buyNumCollect += good.getBuyNum();
			buyNumByGoodsId.put(good.getGoodid(), new Integer(buyNumCollect)); // 收集数量
			stringBufferCollect.append(",").append(" " + good.getColorType() + " " + good.getMeasure() + "*" + good.getBuyNum()); // 收集尺码
			previous = good;
		}

		/* 商品个数 */
		final int ShoppingGoodsTotal = arrayListGoods.size();
		for (int i = 0; i < arrayListGoods.size(); i++) {
			final Goods goods = arrayListGoods.get(i);
			final View shopCarItem = LayoutInflater.from(getContext()).inflate(R.layout.buyer_shopcar_itemgood, holder.shopcar, false);
			holder.shopcar.addView(shopCarItem);
			CheckBox car_check_itemgood = (CheckBox) shopCarItem.findViewById(R.id.car_check_itemgood);
			TextView failure = (TextView) shopCarItem.findViewById(R.id.failure);
			ImageView car_img_itemgood = (ImageView) shopCarItem.findViewById(R.id.car_img_itemgood);
			TextView car_info_itemgood = (TextView) shopCarItem.findViewById(R.id.car_info_itemgood);
			TextView car_price_itemgood = (TextView) shopCarItem.findViewById(R.id.car_price_itemgood);
			TextView car_sunm_itemgood = (TextView) shopCarItem.findViewById(R.id.car_sunm_itemgood);
			TextView shopcar_collect = (TextView) shopCarItem.findViewById(R.id.shopcar_collect);
			TextView modify = (TextView) shopCarItem.findViewById(R.id.modify);

			// Every group appends at least once, so dropping the first character removes only the
			// leading comma.
			shopcar_collect.setText(specsByGoodsId.get(goods.getGoodid()).toString().substring(1));

			// The state is set before the listener below is attached, and each item view is
			// freshly inflated, so binding fires no listener.
			car_check_itemgood.setChecked(goods.isChecked());
			ImageLoader.getInstance().displayImage(goods.getGoodImage(), car_img_itemgood);
			car_info_itemgood.setText(goods.getGoodName());
			// This uses the unit price of the group's first row (the member price where it applies)
			// times the total count of all its rows.
			car_price_itemgood.setText(unitPrice(goods) * buyNumByGoodsId.get(goods.getGoodid()) + "");
			car_sunm_itemgood.setText(buyNumByGoodsId.get(goods.getGoodid()).toString() + "件");

			modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/* 上架 && 有货 */
					if (goods.getValid() == 1 && goods.getStatus() != 2) {
						// The cast requires the adapter's context to be a ShopCarActivity.
						getContext().startActivity(new Intent(getContext(), ShopCarSelectActivity.class).putExtra("goodsId", goods.getGoodid()).putExtra("isCar", true));
						((ShopCarActivity) getContext()).finish();
					}

					/* 下架 || 无货 */
					else {
						shoppingCarDel(goods, position, holder.shopcar, shopCarItem);
					}

				}

			});

			/* 上架 + 有货 */
			if (goods.getValid() == 1 && goods.getStatus() != 2) {
				car_check_itemgood.setVisibility(View.VISIBLE);
				failure.setVisibility(View.GONE);
			}

			/* 下架 || 无货 */
			else {
				car_check_itemgood.setVisibility(View.GONE);
				failure.setVisibility(View.VISIBLE);
				car_check_itemgood.setClickable(false);
				modify.setText("删除");
			}

			car_check_itemgood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					clickType = 2;
					// One item stands for all its adjacent lines, so every line in this shop with
					// the same goodid takes the new flag.
					for (int i = 0; i < arrayListShoppingGoods.size(); i++) {
						if (goods.getGoodid().equals(arrayListShoppingGoods.get(i).getGoodid())) {
							arrayListShoppingGoods.get(i).setChecked(isChecked);
						}
					}

					sum(); // 计算总价
					// checkShopSelect rebinds every row, so this item's views are rebuilt from the
					// flags just written.
					checkShopSelect(position); // 更新店铺选中状态

					/* 全选的情况下点击子条目取消 */
					if (!isChecked && mSelectAll.isChecked()) {
						mSelectAll.setChecked(false);
					}
				}
			});

			/* 删除 */
			shopCarItem.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final String st = getContext().getResources().getString(R.string.del_shopcar);
					final Dialog dialog = new Dialog(getContext(), R.style.more_dialog);
					View view = View.inflate(getContext(), R.layout.prompt_dialog, null);
					dialog.setContentView(view);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
					titleTV.setText(st);
					Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
					Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
					confirmBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							shoppingCarDel(goods, position, holder.shopcar, shopCarItem);
							dialog.dismiss();
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					// Returning false reports the long click as not consumed.
					return false;
				}
			});

		}

		// Attached before the state is restored below, so restoring a recycled row's box can run
		// this listener.
		holder.car_check_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				/* 条目点击 -> 店铺全选 */
				if (isItemGoodsAllChecked(position) || isItemGoodsAllNotChecked(position) || isChecked) {
					// Expects the item layout to hold its CheckBox as child 0 of its first
					// LinearLayout; item views start at index 1 after the header.
					if (((LinearLayout) holder.shopcar.getChildAt(1)).getChildAt(0) != null
							&& ((LinearLayout) ((LinearLayout) holder.shopcar.getChildAt(1)).getChildAt(0)).getChildAt(0) != null) {

						// Setting each item box fires that item's listener, which also updates its
						// lines, the total and the shop flag.
						for (int i = 1; i <= ShoppingGoodsTotal; i++) {
							((CheckBox) ((LinearLayout) ((LinearLayout) holder.shopcar.getChildAt(i)).getChildAt(0)).getChildAt(0)).setChecked(isChecked);
						}

						// All lines of the shop, invalid ones included, then take the shop box's
						// state.
						for (int i = 1; i <= getList().get(position).getShoppingGoods().size(); i++) {
							getList().get(position).getShoppingGoods().get(i - 1).setChecked(isChecked);
						}
					}
					sum(); // 计算总价
				}

				/* 全选 -> 全局全选 */
				if (isChecked && isAllShopChecked()) {
					mSelectAll.setChecked(true);
				}

			}
		});

		holder.car_check_item.setChecked(getList().get(position).isShopChecked());
		return view;
	}

	@Override
	protected void onLastItemVisible() {
	}

	/**
	 * 判断所有店铺是否全部选中
	 */
	private boolean isAllShopChecked() {
		// An empty list counts as all selected.
		boolean b_select = true;
		for (int i = 0; i < getList().size(); i++) {
			if (!getList().get(i).isShopChecked()) {
				b_select = false;
				break;
			}
		}
		return b_select;
	}

	/**
	 * 是否有未选中的商品
	 */
	private boolean notAllGoodsChecked() {
		// True when any valid line is unchecked; invalid lines are ignored and an empty cart gives
		// false.
		boolean b_select = false;
		for (int i = 0; i < getList().size(); i++) {
			for (int j = 0; j < getList().get(i).getShoppingGoods().size(); j++) {
				Goods good = getList().get(i).getShoppingGoods().get(j);
				/** 未选中 && 有货 && 上架 */
				if (!good.isChecked() && good.getValid() == 1 && good.getStatus() != 2) {
					b_select = true;
				}
			}
		}
		return b_select;
	}

	/**
	 * 单个条目下产品全选
	 * 
	 * @param shopIndex
	 * @return
	 */
	private boolean isItemGoodsAllChecked(int shopIndex) {
		// Invalid lines are ignored, so a shop with no valid lines counts as fully checked.
		boolean b_select = true;
		for (int i = 0; i < getList().get(shopIndex).getShoppingGoods().size(); i++) {
			/** 未选中 && 有货 && 上架 */
			if (!getList().get(shopIndex).getShoppingGoods().get(i).isChecked() && getList().get(shopIndex).getShoppingGoods().get(i).getValid() == 1 && getList().get(shopIndex).getShoppingGoods().get(i).getStatus() != 2) {
				b_select = false;
				break;
			}
		}
		return b_select;
	}

	/**
	 * 单个条目下产品全不选
	 * 
	 * @param shopIndex
	 * @return
	 */
	private boolean isItemGoodsAllNotChecked(int shopIndex) {
		// Invalid lines are ignored, so a shop with no valid lines also counts as fully unchecked.
		boolean b_select = true;
		for (int i = 0; i < getList().get(shopIndex).getShoppingGoods().size(); i++) {
			/** 选中 && 有货 && 上架 */
			if (getList().get(shopIndex).getShoppingGoods().get(i).isChecked() && getList().get(shopIndex).getShoppingGoods().get(i).getValid() == 1 && getList().get(shopIndex).getShoppingGoods().get(i).getStatus() != 2) {
				b_select = false;
				break;
			}
		}
		return b_select;
	}

	/**
	 * 单店铺产品是否全选
	 */
	private void checkShopSelect(int shopIndex) {
		if (isItemGoodsAllChecked(shopIndex)) { // 所有产品是否全部选中
			getList().get(shopIndex).setShopChecked(true);
		} else {
			getList().get(shopIndex).setShopChecked(false);
		}
		// Rebinds all rows, which restores each shop box from the flag set above.
		notifyDataSetChanged();
	}

	/**
	 * 计算总价
	 */
	private void sum() {
		// Example: two checked valid lines at 12.5*2 and 10*1 give 35.0, shown as "35.00";
		// unchecked or invalid lines add nothing.
		sum = 0;
		for (int i = 0; i < getList().size(); i++) {
			for (int j = 0; j < getList().get(i).getShoppingGoods().size(); j++) {
				Goods good = getList().get(i).getShoppingGoods().get(j);

				/** 选中 && 有货 && 上架 */
				if (good.isChecked() && good.getValid() == 1 && good.getStatus() != 2) {
					sum += linePrice(good);
				}
			}
		}

		if (sum == 0) {
			heji.setText("0.00");
		} else {
			// String.format without a locale uses the device default, so the decimal separator
			// follows it.
			heji.setText(String.format("%.2f", sum));
		}

	}

	/**
	 * Price of one cart line: the member price (vipPrice, when non-zero, for friendType 1) or the
	 * price, times the count; the same rule as the settlement totals in OrderGoodsAdapter.
	 */
	static double linePrice(Goods good) {
		return unitPrice(good) * good.getBuyNum();
	}

	/**
	 * Example: price 12.5, vipPrice 10 and friendType 1 give 10; friendType 0 or vipPrice 0 gives
	 * 12.5.
	 */
	private static double unitPrice(Goods good) {
		return good.getVipPrice() != 0.0 && good.getFriendType() == 1 ? good.getVipPrice() : good.getPrice();
	}

	/**
	 * 计算购物车中商品个数
	 */
	public int getSumNum() {
		// Sums the counts of checked valid lines and also stores the result in sumNum.
		sumNum = 0;
		for (int i = 0; i < getList().size(); i++) {
			for (int j = 0; j < getList().get(i).getShoppingGoods().size(); j++) {
				Goods good = getList().get(i).getShoppingGoods().get(j);
				/** 选中 && 有货 && 上架 */
				if (good.isChecked() && good.getValid() == 1 && good.getStatus() != 2) {
					sumNum += good.getBuyNum();
				}
			}
		}
		return sumNum;
	}

	/**
	 * Removes every line of the item's goodid from the shop at index, after the server confirms.
	 */
	private void shoppingCarDel(final Goods good, final int index, final LinearLayout shopcar, final View view) {
		RequestParams params = new RequestParams();
		// With no logged-in user it returns without a request or any message.
		if (DemoApplication.sUser == null) {// 当前没有登录
			return;
		} else {
			params.put("operateType", 4);
			params.put("userid", DemoApplication.sUser.getId());
			params.put("goodid", good.getGoodid());
			DialogTools.showWaittingDialog(getContext());
			// The waiting dialog opened above is closed in both callbacks.
			RestClient.post("buyer/shoppingCartOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {

				@Override
				public void onSuccess(JsonRet<String> data) {
					DialogTools.closeWaittingDialog();
					shopcar.removeView(view);
					// Matches are collected first and removed afterwards, so the index loop does
					// not skip lines as the list shrinks.
					ArrayList<Goods> goodsArrayList = new ArrayList<Goods>();
					for (int i = 0; i < getList().get(index).getShoppingGoods().size(); i++) {
						Goods goods = getList().get(index).getShoppingGoods().get(i);
						if (goods.getGoodid().equals(good.getGoodid())) {
							goodsArrayList.add(goods);
						}
					}
					for (Goods goods : goodsArrayList) {
						getList().get(index).getShoppingGoods().remove(goods);
					}
					// index is the position captured when the row was bound; the shop is dropped
					// once it has no lines left.
					if (getList().get(index).getShoppingGoods().size() == 0) {
						getList().remove(index);
					}
					goodsArrayList.clear();
					notifyDataSetChanged();
					// Recomputes the total without the deleted lines.
					sum(); // 计算总价
				}

				@Override
				public void onFailure(JsonRet<String> data) {
					Toaster.showShort(getContext(), data.getMsg());
					DialogTools.closeWaittingDialog();
				}

				@Override
				public TypeToken<JsonRet<String>> getTypeToken() {
					return new TypeToken<JsonRet<String>>() {
					};
				}
			});
		}
	}

	/**
	 * Caches the shop row's views so recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		CheckBox car_check_item; // 店铺
		ImageView car_head; // 头像
		TextView car_name; // 名称
		LinearLayout shopcar; // 购物车商品布局
	}
}
