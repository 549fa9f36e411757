package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerFindHaveBuyed;

import java.util.List;

/**
 * Goods the buyer has bought (BuyYiGouFrag): image, name, shop, price, count and date; a tap opens
 * the goods detail.
 */
public class YgAdapter extends BaseAdapter<BuyerFindHaveBuyed> {

	public YgAdapter(Context context, List<BuyerFindHaveBuyed> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		BuyerFindHaveBuyed goods = getList().get(position);
		return WdAdapter.bindRow(getContext(), convertView, parent, goods.getGoodImage(), goods.getGoodName(),
				goods.getShopName(), goods.getPrice(), "已购 " + goods.getBuyNum() + " 件  " + (goods.getBuyDate() == null ? "" : goods.getBuyDate()),
				goods.getSellerId(), goods.getGoodid(), goods.getHeadPhoto());
	}

	@Override
	protected void onLastItemVisible() {
	}
}
