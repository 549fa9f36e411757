/*
 * Feeds an ExpandableListView of sales statistics. Each group is one OrderSaleStatistics summary
 * with a period label, total count and total amount, and its children are the OrderGoodSales lines
 * at the same index of item_list. The caller owns both lists and must keep item_list.get(i)
 * matched to group_list.get(i). Group and child rows reuse inflated views through holders stored
 * in the view tag, and the last child of each group also shows that group's totals.
 */
package com.taldevex.app.ui.orders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.OrderGoodSales;
import com.taldevex.app.entity.OrderSaleStatistics;

import java.util.List;

@SuppressLint("InflateParams")
public class OrderExpandableListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * ExpandableListView要对应的数据集合
	 */
	private List<OrderSaleStatistics> group_list;

	/**
	 * Parallel to group_list: index i holds the child rows of group i, and both lists are kept as
	 * passed in, not copied.
	 */
	private List<List<OrderGoodSales>> item_list;

	/**
	 * 上下文引用
	 */
	private Context ct;

	private String pice, VIPPice;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 */
	public OrderExpandableListViewAdapter(Context ct,
			List<OrderSaleStatistics> group_list,
			List<List<OrderGoodSales>> item_list) {
		this.ct = ct;
		this.group_list = group_list;
		this.item_list = item_list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return item_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are positions: getChildId returns the index within the group and getGroupId returns
		// the group index.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// With a null root at inflation, the layout root's own layout parameters are not applied
		// from a parent; the class-level InflateParams suppression covers this.
		ItemHolder itemHolder = null;
		// 如果convertView为空表示未加载过View
		if (convertView == null) {
			// 下面就是加载View了
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.child_item_order_statistics, null);

			// 获取组件
			itemHolder = new ItemHolder();
			itemHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_goods_image);
			itemHolder.des = (TextView) convertView
					.findViewById(R.id.tv_goods_description);
			itemHolder.price = (TextView) convertView
					.findViewById(R.id.tv_money);
			itemHolder.tv_VIPmoney = (TextView) convertView
					.findViewById(R.id.tv_VIPmoney);

			itemHolder.num = (TextView) convertView.findViewById(R.id.tv_num);

			itemHolder.totalMoney = (TextView) convertView
					.findViewById(R.id.tv_total_money);

			itemHolder.totalNum = (TextView) convertView
					.findViewById(R.id.tv_total_num);
			itemHolder.total = (LinearLayout) convertView
					.findViewById(R.id.layout_total);
			// 保存ItemViewHolder对象
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		OrderGoodSales order = item_list.get(groupPosition).get(childPosition);
		OrderSaleStatistics orderStatistics = group_list.get(groupPosition);
		itemHolder.des.setText(order.getGoodName());

		// The price is turned into a string, parsed with Double.parseDouble and printed with %.2f
		// in the default locale; for example, 12.5 shows as ￥12.50.
		itemHolder.price.setText("￥"
				+ String.format(
						"%.2f",
						Double.parseDouble(order.getPrice()
								+ "")));

		// A null VIP price shows ￥0.00 and is not parsed.
		itemHolder.tv_VIPmoney.setText(order.getVipPrice() == null ? "￥0.00"
				: "￥"
						+ String.format(
								"%.2f",
								Double.parseDouble(order.getVipPrice()
										+ "")));
		// The quantity shows as x followed by the count, for example x3.
		itemHolder.num.setText("x" + String.valueOf(order.getBuyNum()));
		ImageLoader.getInstance().displayImage(order.getImageName(),
				itemHolder.image);
		// Only the last child shows the totals block: with three children, childPosition 2 gives 2
		// + 1 == 3. Other rows hide it so a recycled view does not keep it. Here the total amount
		// is added as is, without the two-decimal formatting the group row uses.
		if (childPosition + 1 == item_list.get(groupPosition).size()) {
			itemHolder.total.setVisibility(View.VISIBLE);
			itemHolder.totalMoney.setText("￥" + orderStatistics.getTotalAmount());
			itemHolder.totalNum.setText("共" + orderStatistics.getTotalCount()
					+ "件商品，收款");
		} else {
			itemHolder.total.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 组件类
	 * 
	 */
	static class ItemHolder {
		ImageView image;
		TextView des, tv_VIPmoney, price, num, totalMoney, totalNum;
		LinearLayout total;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return item_list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return group_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return group_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		// 如果convertView为空表示未加载过View
		if (convertView == null) {
			// 下面就是加载View了
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.group_item_order_statistics, null);
			// 获取组件使用的也是自定义的内部类
			groupHolder = new GroupHolder();
			// 获取组件
			groupHolder.dataMode = (TextView) convertView
					.findViewById(R.id.tv_data_mode);
			groupHolder.open = (ImageView) convertView
					.findViewById(R.id.iv_open);
			groupHolder.num = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			groupHolder.money = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			groupHolder.orderInfo = (LinearLayout) convertView
					.findViewById(R.id.layout_order_info);
			// 保存GroupViewHolder对象
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// 获取对应的数据
		OrderSaleStatistics orderStatistics = group_list.get(groupPosition);

		// The label comes from dateCase; see dateCaseLabel.
		groupHolder.dataMode.setText(dateCaseLabel(orderStatistics));
		groupHolder.num.setText(String.valueOf(orderStatistics.getTotalCount())
				+ "件");

		// Same parse-and-format path as the child prices, so a total of 100 shows as ￥100.00.
		groupHolder.money.setText("￥"
				+ String.format(
						"%.2f",
						Double.parseDouble(orderStatistics.getTotalAmount()
								+ "")));
		// A collapsed group shows the orderInfo block and the shape drawable; an expanded group
		// swaps in shape1 and hides the block.
		if (!isExpanded) {
			groupHolder.open.setBackgroundResource(R.drawable.shape);
			groupHolder.orderInfo.setVisibility(View.VISIBLE);
		} else {
			groupHolder.open.setBackgroundResource(R.drawable.shape1);
			groupHolder.orderInfo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Maps dateCase 1 through 4 to labels for today, this week, two weeks and this month; any
	 * other value gives an empty string.
	 */
	private String dateCaseLabel(OrderSaleStatistics orderStatistics) {
		String type = "";
		if (orderStatistics.getDateCase() == 1) {
			type = "今日数据";
		}
		if (orderStatistics.getDateCase() == 2) {
			type = "本周数据";
		}
		if (orderStatistics.getDateCase() == 3) {
			type = "两周数据";
		}
		if (orderStatistics.getDateCase() == 4) {
			type = "本月数据";
		}

		return type;
	}

	/**
	 * 组的组件类
	 * 
	 */
	static class GroupHolder {
		TextView dataMode, num, money;
		LinearLayout orderInfo;
		// 自定义的打开关闭列表的ImageView的组件
		ImageView open;

	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Returning true lets child rows receive click events from the ExpandableListView.
		return true;
	}

}
