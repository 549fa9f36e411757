/*
 * Binds each OrderNotice row in the notice list. It reuses inflated rows through a holder kept in
 * the view tag and sets a fixed title chosen by the notice type code. It also formats the add
 * date, loads the goods image through the shared ImageLoader and shows the notes text.
 */
package com.taldevex.app.ui.orders;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.OrderNotice;

import java.util.Date;
import java.util.List;

/**
 * 订单通知的适配器
 * 
 */
public class OrderAdapter extends BaseAdapter<OrderNotice> {
	private String[] noteTitle;

	public OrderAdapter(Context context, List<OrderNotice> list) {
		super(context, list);
	}

	@Override
	public View getItemView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolderOfOrder holder;
		// A row is inflated and its child views looked up only once; a recycled row reads the
		// holder back from its tag instead.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_notice, parent,
					false);
			holder = new ViewHolderOfOrder();
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_head_date);
			holder.head = (TextView) convertView
					.findViewById(R.id.tv_notice_title);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_order);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_order);
			holder.check = (ImageView) convertView
					.findViewById(R.id.iv_notice_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderOfOrder) convertView.getTag();
		}
		OrderNotice order = getList().get(position);
		Date date = order.getAddDate();
		short NoticeType = order.getNoticeType();
		// Each check runs on its own, but at most one can match since the codes differ; codes 11
		// and 15 get the same title.
		if (13 == NoticeType) {
			holder.head.setText("您有一笔新订单");
		}
		if (12 == NoticeType) {
			holder.head.setText("买家提醒您尽快发货");
		}
		if (14 == NoticeType) {
			holder.head.setText("您有一笔订单退款申请");
		}
		if (11 == NoticeType) {
			holder.head.setText("您有一笔订单已发货");
		}
		if (15 == NoticeType) {
			holder.head.setText("您有一笔订单已发货");
		}
		if (9 == NoticeType) {
			holder.head.setText("您有一笔订单已签收");
		}
		if (16 == NoticeType) {
			holder.head.setText("您有一笔订单退款成功");
		}
		if(19== NoticeType){
			holder.head.setText("您有一笔订单物流费用已更新");	
		}
		// A null add date shows an empty string; otherwise the date is shown as a four-digit year,
		// two-digit month and two-digit day with Chinese unit characters.
		holder.date.setText(date == null ? "" : DateFormat.format("yyyy年MM月dd日",
				date));
		ImageLoader.getInstance().displayImage(order.getGoodImage(),
				holder.image);
		holder.description.setText(order.getNotes());
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {

	}

	/**
	 * Caches the row's views found at inflation so binding does not search the layout again.
	 */
	private final class ViewHolderOfOrder {
		ImageView image;
		TextView date;
		TextView head;
		TextView description;
		ImageView check;

	}
}
