/*
 * Renders one row per shop with its avatar, its name and a nested list of merged goods rows.
 * Consecutive cart entries that share a goods id are folded into one GoodsMerge, whose quantity,
 * spec list and total are summed across those entries. The result is handed to a fresh
 * OrderGoodItemAdapter on each bind. Because totals and specs are looked up by goods id, the
 * grouping relies on entries of the same goods being adjacent.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsMerge;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderGoodsAdapterNew extends BaseAdapter<ShopCar> {

	private List<ShopCar> list;

	public OrderGoodsAdapterNew(Context context, List<ShopCar> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	protected void onLastItemVisible() {

	}

	@Override
	protected View getItemView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.order_goods_item2, parent, false);
			holder = new ViewHolder();
			holder.shop_head = (ImageView) convertView
					.findViewById(R.id.shop_head);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.goodslist = (ExpandableHeightListView) convertView
					.findViewById(R.id.goodslist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				getList().get(position).getHeadPhoto(), holder.shop_head);
		holder.shop_name.setText(getList().get(position).getShopname());
		ArrayList<Goods> goods = getList().get(position).getShoppingGoods();
		ArrayList<GoodsMerge> goodsMergesList = new ArrayList<GoodsMerge>();

		StringBuffer stringBufferCollect = new StringBuffer(); // 存储
		HashMap<String, StringBuffer> specsByGoodsId = new HashMap<String, StringBuffer>();
		HashMap<String, Integer> buyNumByGoodsId = new HashMap<String, Integer>();
		GoodsMerge goodsMerge;
		Goods good;
		// Worked example: entries A(red, L, 2), A(blue, M, 1) and B(black, S, 3) give two rows, A
		// with total 3 and specs ", red L*2, blue M*1", and B with total 3 and specs ", black
		// S*3".
		Goods previous = new Goods();
		int buyNumCollect = 0;
		for (int k = 0; k < goods.size(); k++) {

			good = goods.get(k);

			// previous starts as an empty Goods, so the first entry always starts a group; a null
			// entry passes this check but fails at the getBuyNum call below.
			if (good != null && !good.getGoodid().equals(previous.getGoodid())) {
				goodsMerge = new GoodsMerge();
				goodsMerge.setGoodsId(good.getGoodid());
				goodsMerge.setGoodImage(good.getGoodImage());
				goodsMerge.setGoodsInfo(good.getGoodName());

				// The group's unit price comes from its first entry only: the VIP price when it is
				// non-zero and the buyer is a friend, otherwise the normal price.
				if (good.getVipPrice() != 0.00
						&& good.getFriendType() == 1) {
					goodsMerge.setUnitPrice(good.getVipPrice());
				} else {
					goodsMerge.setUnitPrice(good.getPrice());
				}
				goodsMerge.setHeadPhoto(good.getHeadPhoto());
				goodsMerge.setShopName(good.getShopName());
				goodsMerge.setSellerId(good.getSellerId());
				
				goodsMergesList.add(goodsMerge);
				buyNumCollect = 0;
				stringBufferCollect = new StringBuffer();
			}
			buyNumCollect += good.getBuyNum();
			// Each entry overwrites the map value, so the last write for a goods id holds its full
			// group count; the buffer is stored by reference and keeps growing until the group
			// ends.
			buyNumByGoodsId.put(good.getGoodid(), new Integer(buyNumCollect));
			stringBufferCollect.append(",").append(" "+good.getColorType()+" "+good.getMeasure()+"*"+good.getBuyNum());
			specsByGoodsId.put(good.getGoodid(), stringBufferCollect);
			previous = good;
		}

		for (int i = 0; i < goodsMergesList.size(); i++) {

			goodsMergesList.get(i).setTotalNum(
					buyNumByGoodsId.get(goodsMergesList.get(i).getGoodsId()));

			// The total price is the summed quantity times the first entry's unit price, so 3 ×
			// 10.0 gives 30.0.
			goodsMergesList.get(i)
					.setTotalPrice(
							goodsMergesList.get(i).getTotalNum()
									* goodsMergesList.get(i).getUnitPrice());
			
			goodsMergesList.get(i).setFactorList(specsByGoodsId.get(goodsMergesList.get(i).getGoodsId()));
		}

		// A new child adapter is built on every bind, so the nested list always matches this
		// position's shop.
		OrderGoodItemAdapter goodItemAdapter = new OrderGoodItemAdapter(
				getContext(), goodsMergesList);
		holder.goodslist.setAdapter(goodItemAdapter);
		holder.goodslist.setExpanded(true);

		return convertView;
	}

	class ViewHolder {
		ImageView shop_head;
		TextView shop_name;
		ExpandableHeightListView goodslist;
	}
}
