/*
 * Binds a list of Goods to search-result rows, reusing each row's child views through a ViewHolder
 * stored as the row's tag. Each bind shows the item's image, name, price, VIP price, new badge and
 * buy, read and unread counts, and sets the row's announce area to open AnnounceGoodTips with that
 * item's id.
 */
package com.taldevex.app.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.ui.goods.AnnounceGoodTips;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter<Goods> {

	public Context context;

	/**
	 * The context is also kept here for inflating rows and starting activities from click
	 * handlers.
	 */
	public SearchGoodsAdapter(List<Goods> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are inflated and looked up. Recycled rows reuse their holder and still
		// show the previous item's state, so each view must be set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_good_itemsp, parent, false);
			holder = new ViewHolder();
			holder.mGitemImg = (ImageView) convertView
					.findViewById(R.id.gitem_img);
			holder.mGitemInfo = (TextView) convertView
					.findViewById(R.id.gitem_info);
			holder.mGitemPrice = (TextView) convertView
					.findViewById(R.id.gitem_price);
			holder.mGitemNeww = (ImageView) convertView
					.findViewById(R.id.gitem_neww);
			holder.mGitemGou = (TextView) convertView.findViewById(R.id.gitem_gou);
			holder.mGitemYue = (TextView) convertView.findViewById(R.id.gitem_yue);
			holder.mGgitemWei = (TextView) convertView
					.findViewById(R.id.gitem_wei);
			holder.mVipPriceLl = (LinearLayout) convertView
					.findViewById(R.id.vipPriceLl);
			holder.mGitemVipPrice = (TextView) convertView
					.findViewById(R.id.gitem_vip_price);
			holder.R1sellergoodannounce = (RelativeLayout) convertView
					.findViewById(R.id.R1sellergoodannounce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据
		final Goods goods = getList().get(position);
		ImageLoader.getInstance().displayImage(goods.getHeadPhoto(),
				holder.mGitemImg);
		holder.mGitemInfo.setText(goods.getGoodName());
		holder.mGitemPrice.setText("" + goods.getPrice());
		// A VIP price of 0 means there is none. INVISIBLE rather than GONE keeps the space, so
		// every row keeps the same layout.
		if(goods.getVipPrice()!=0){
			holder.mVipPriceLl.setVisibility(View.VISIBLE);
		}else{
			holder.mVipPriceLl.setVisibility(View.INVISIBLE);
		}
		
		// Only statuses 1 and 0 change the badge. For example, a recycled row that showed the
		// badge keeps it for an item with status 2.
		if (1 == goods.getStatus()) {
			holder.mGitemNeww.setVisibility(View.VISIBLE);
		} else if (0 == goods.getStatus()) {
			holder.mGitemNeww.setVisibility(View.INVISIBLE);
		}

		// The VIP price text is set even when its container is hidden, so a recycled row never
		// shows a stale value.
		holder.mGitemVipPrice.setText("" + goods.getVipPrice());
		holder.mGitemGou.setText("" + goods.getBuyCount());
		holder.mGitemYue.setText("" + goods.getReadCount());
		holder.mGgitemWei.setText("" + goods.getUnReadCount());
		// A new listener is attached on each bind, so it captures this position's final goods and
		// not the item that first used the recycled row.
		holder.R1sellergoodannounce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View V) {
				context.startActivity(new Intent(context,
						AnnounceGoodTips.class).putExtra("goodid", goods.getId()));
			}
		});

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row, so findViewById runs only once per inflated row.
	 */
	public class ViewHolder {
		ImageView mGitemImg, mGitemNeww;
		TextView mGitemInfo, mGitemPrice, mGitemVipPrice, mGitemYue, mGitemGou,
				mGgitemWei;

		LinearLayout mVipPriceLl;
		RelativeLayout R1sellergoodannounce;
	}

	@Override
	protected void onLastItemVisible() {

	}
}
