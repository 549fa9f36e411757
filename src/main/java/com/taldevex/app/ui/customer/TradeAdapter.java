package com.taldevex.app.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Order;
import com.taldevex.app.ui.goods.BuyerShopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.LogisticsInformationActivity;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.ui.orders.OrderInformationActivityInPerson;
import com.taldevex.app.ui.orders.SendOutActivity;

import java.util.Date;
import java.util.List;

/**
 * 买卖交易列表适配器
 */

public class TradeAdapter extends BaseAdapter<Order> {

	/**
	 * "1" applies the first set of status tags below and "2" the second; any other value leaves
	 * tag and transpotation as the reused row last had them.
	 */
	private String mOption;

	public TradeAdapter(Context context, List<Order> list, String option) {

		super(context, list);
		this.mOption = option;
	}

	@Override
	public View getItemView(final int position, View convertView,
			ViewGroup parent) {

		final ViewHolerOfGoods holder;

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_goods, parent,
					false);
			holder = new ViewHolerOfGoods();

			holder.name = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			holder.friendImage = (ImageView) convertView
					.findViewById(R.id.img_friend_avatar);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_trade_way);
			holder.transpotation = (TextView) convertView.findViewById(R.id.tv_transpotation);
			holder.tag = (TextView) convertView.findViewById(R.id.tv_trade_tag);

			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);

			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			// These start hidden only when a row is first inflated; the binding below loads images
			// into them but never changes their visibility.
			holder.img2.setVisibility(View.GONE);

			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img3.setVisibility(View.GONE);

			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.img4.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolerOfGoods) convertView.getTag();
		}
		final Order trade = getList().get(position);
		
		((ViewGroup) holder.img1.getParent().getParent()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For usertype "1", statuses 2, 3, 4, 5, 6 and 8 open order details with
					// identifyer "1", and status 1 opens SendOutActivity; other statuses,
					// including null, do nothing.
					if(DemoApplication.sUser != null) {
						if("1".equals(DemoApplication.sUser.getUsertype())){
							if(trade.getStatus()!=null && (trade.getStatus() == 3 ||
									trade.getStatus() == 8 ||
									trade.getStatus() == 2||
									trade.getStatus() == 4 ||
									trade.getStatus() == 5 ||
									trade.getStatus() == 6)){
								
							
								Context context = getContext();	
								Intent i= new Intent(context, OrderInformationActivity.class);
								i.putExtra("orderId",trade.getOrderId());
								i.putExtra("identifyer", "1");
								context.startActivity(i);	
								
							}
							if(trade.getStatus() !=null && trade.getStatus() == 1){
								
								Context context = getContext();	
								Intent i= new Intent(context, SendOutActivity.class);
								i.putExtra("orderId",trade.getOrderId());
								context.startActivity(i);	
								
							}					
						} else if("2".equals(DemoApplication.sUser.getUsertype())){
							// For usertype "2", statuses 1 to 8 open order details with identifyer
							// "2".
							if(trade.getStatus()!=null && (trade.getStatus() == 8 ||
									trade.getStatus() == 1 ||
									trade.getStatus() == 2 ||
									trade.getStatus() == 3 ||
									trade.getStatus() == 4 ||
									trade.getStatus() == 5 ||
									trade.getStatus() == 6 ||
									trade.getStatus() == 7)){
								Context context = getContext();	
								Intent i= new Intent(context, OrderInformationActivity.class);
								i.putExtra("orderId",trade.getOrderId());
								i.putExtra("identifyer", "2");
								// mergeNo is attached only when the status is not 4, 5 or 6.
								if((trade.getMergeNo()!=null) && (trade.getStatus() != 4) && (trade.getStatus() != 5) 
										&& (trade.getStatus() != 6) && (trade.getMergeNo() != null)){
									i.putExtra("mergeNo",trade.getMergeNo().toString());
								}							
								context.startActivity(i);	
							}
						
							// Status 0 opens the in-person order screen, with mergeNo only when
							// one is set.
							if(trade.getStatus()!=null && trade.getStatus() == 0){
								Context context = getContext();	
								Intent i= new Intent(context, OrderInformationActivityInPerson.class);
								i.putExtra("orderId",trade.getOrderId());
								if(trade.getMergeNo() != null){
									i.putExtra("mergeNo",trade.getMergeNo().toString());
								}
								context.startActivity(i);	
							}
						}
					}
				}
			});
		
		if(DemoApplication.sUser !=null){
		if("1".equals(DemoApplication.sUser.getUsertype())){
			holder.name.setText(trade.getNickName());		
			ImageLoader.getInstance().displayImage(
					trade.getHeadPhoto(), holder.friendImage);

		}else if("2".equals(DemoApplication.sUser.getUsertype())){
			// A null multiple-seller flag counts as false, so the shop name is shown.
			if(trade.getMultipleSeller()!= null && trade.getMultipleSeller()){
				holder.name.setText("多档口采购");
			}else{
				holder.name.setText(trade.getShopName());
				
			}
			ImageLoader.getInstance().displayImage(
					trade.getShopImage(), holder.friendImage);
			
			// The avatar opens the shop screen; the seller id travels under the key "buyerId".
			holder.friendImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context context = getContext();
					Intent i = new Intent(context,BuyerShopActivity.class);
					i.putExtra("buyerId",trade.getSellerId());
					context.startActivity(i);
					
				}
			});
		}
		}

		Date date = trade.getAddDate();
		// A missing date shows as an empty string rather than a formatted time.
		holder.date.setText(date == null ? "" : DateFormat.format(
				"yyyy-MM-dd HH:mm", date));
		// The amount is turned into a string and reparsed so it can be shown with two decimals,
		// e.g. 12.5 becomes "已付款:￥12.50".
		holder.money.setText("已付款:￥"+String.format("%.2f",Double.parseDouble(trade.getAmountPay()+"".toString())));
		
		// Splitting an empty string still gives one element, the empty string, so s.length is
		// never 0 here.
		String[] s = trade.getGoodImageArr().split(",");

		if (s.length > 0) {
			if (s.length == 1) {
				ImageLoader.getInstance().displayImage(s[0],
						holder.img1);
			} else if (s.length > 1) {
				// At most three images are shown: two URLs fill img1 and img2, then the break
				// stops the loop. Three or more fill img1 to img3, and img4 is never loaded.
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						ImageLoader.getInstance().displayImage(
								s[0], holder.img1);
					}
					if (i == 1) {
						ImageLoader.getInstance().displayImage(
								s[1], holder.img2);
					}
					if (i == 2) {
						ImageLoader.getInstance().displayImage(
								s[2], holder.img3);
					}
					if (i == s.length - 1) {
						break;
					}
				}
			}

		}

		// Each status is checked separately, and each matching branch sets both tag and
		// transpotation, so a reused row gets no leftover state for these statuses.
		if ("1".equals(mOption)) {
			// A completed order gets a logistics link that passes sfWayId and the order number.
			if(trade.getStatus() != null && trade.getStatus() == 3){
			holder.transpotation.setText("查看物流");
			holder.transpotation.setTextColor(holder.tag.getResources().getColor(
					R.color.orangered));
			holder.transpotation.setVisibility(View.VISIBLE);
			holder.tag.setVisibility(View.VISIBLE);
			holder.tag.setText("已完成");
			holder.tag.setTextColor(holder.tag.getResources().getColor(
					R.color.grey));
			holder.tag.setClickable(false);
			holder.transpotation.setClickable(true);
			holder.transpotation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context context = getContext();
					context.startActivity(new Intent(context,LogisticsInformationActivity.class).putExtra("sfWayId", trade.getSfWayId()).putExtra("OrderNo", trade.getOrderNo()));
					
				}
			});
			
			}
			if(trade.getStatus() !=null && trade.getStatus() == 8){
				holder.tag.setText("备货中");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(false);
			
			}
			// Status 1 makes the tag itself clickable, leading to the send-out screen for this
			// order.
			if(trade.getStatus() !=null && trade.getStatus() == 1){
				holder.tag.setText("通知物流");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.orangered));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(true);
				holder.transpotation.setClickable(false);
				holder.tag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getContext();
						SendOutActivity pay  = new SendOutActivity();
						Intent i=new Intent();
						i.setClass(context, pay.getClass());
						i.putExtra("orderId",trade.getOrderId());
						context.startActivity(i);
					}
				});

				
			}
			if(trade.getStatus() != null && trade.getStatus() == 2){
				holder.transpotation.setText("查看物流");
				holder.transpotation.setTextColor(holder.tag.getResources().getColor(
						R.color.orangered));
				holder.transpotation.setVisibility(View.VISIBLE);
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText("已发货");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(true);
				holder.transpotation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getContext();
						context.startActivity(new Intent(context,LogisticsInformationActivity.class).putExtra("sfWayId", trade.getSfWayId()).putExtra("OrderNo", trade.getOrderNo()));
						
					}
				});
			}
			
			if(trade.getStatus() != null && trade.getStatus() == 4){
				holder.tag.setText("退款中");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.redtext2));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(false);
				
			}
			if(trade.getStatus() != null && (trade.getStatus() == 5 || trade.getStatus() == 6)){
				holder.tag.setText("关闭交易");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(false);
				
			}
			
		}
		if ("2".equals(mOption)) {
			if(trade.getStatus() != null && trade.getStatus() == 1 ){
				holder.tag.setText("待发货");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.transpotation.setClickable(false);
				holder.tag.setClickable(false);
			
			}
			if(trade.getStatus() != null && trade.getStatus() == 3 ){
				holder.transpotation.setText("查看物流");
				holder.transpotation.setTextColor(holder.tag.getResources().getColor(
						R.color.orangered));
				holder.transpotation.setVisibility(View.VISIBLE);
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText("已完成");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(true);
				holder.transpotation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getContext();
						Intent i = new Intent(context, LogisticsInformationActivity.class);
						i.putExtra("sfWayId", trade.getSfWayId());
						
						if(trade.getMergeNo() != null){
							// On this side, mergeNo is sent under "OrderNo". When mergeNo is null,
							// the key is left out.
							i.putExtra("OrderNo", trade.getMergeNo().toString());
						}
						context.startActivity(i);
						
					}
				});
				
			}
			if(trade.getStatus() != null && trade.getStatus() == 7 ){
				holder.tag.setText("已关闭");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.transpotation.setClickable(false);
				holder.tag.setClickable(false);
			
			}
			// Statuses 2 and 8 both show as shipped here, while under option "1" status 8 shows as
			// stock in preparation.
			if(trade.getStatus() != null && (trade.getStatus() == 2 || trade.getStatus() == 8)){
				holder.transpotation.setText("查看物流");
				holder.transpotation.setTextColor(holder.tag.getResources().getColor(
						R.color.orangered));
				holder.transpotation.setVisibility(View.VISIBLE);
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText("已发货");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(true);
				holder.transpotation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getContext();
						Intent i= new Intent(context, LogisticsInformationActivity.class);
						i.putExtra("sfWayId", trade.getSfWayId());
						if(trade.getMergeNo() != null){
							i.putExtra("OrderNo", trade.getMergeNo().toString());
						}
						context.startActivity(i);
						
					}
				});
			}
			if(trade.getStatus() != null && trade.getStatus() == 0){
				holder.tag.setText("去付款");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.orangered));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(true);
				holder.transpotation.setClickable(false);
				// Unpaid orders replace the paid line with the raw amount, which is not formatted
				// to two decimals.
				holder.money.setText("未付款：￥"+trade.getAmountPay());
				holder.tag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Context context = getContext();
						OrderInformationActivityInPerson pay  = new OrderInformationActivityInPerson();
						Intent i=new Intent();
						i.setClass(context, pay.getClass());
						i.putExtra("orderId",trade.getOrderId());
						if(trade.getMergeNo() != null){
							i.putExtra("mergeNo",trade.getMergeNo().toString());
						}
						context.startActivity(i);
					}
				});

				
			}
			if(trade.getStatus() != null && trade.getStatus() == 4){
				holder.tag.setText("退款中");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.redtext2));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(false);
				
			}
			if(trade.getStatus() != null && (trade.getStatus() == 5 || trade.getStatus() == 6)){
				holder.tag.setText("关闭交易");
				holder.tag.setTextColor(holder.tag.getResources().getColor(
						R.color.grey));
				holder.tag.setVisibility(View.VISIBLE);
				holder.transpotation.setVisibility(View.GONE);
				holder.tag.setClickable(false);
				holder.transpotation.setClickable(false);
				
			}
		}
		return convertView;
	}

	/**
	 * This holder is stored with setTag on the row view so a reused row skips the findViewById
	 * lookups.
	 */
	private final class ViewHolerOfGoods {

		ImageView friendImage;
		TextView name;
		TextView tag;
		TextView date;
		TextView money;
		TextView transpotation;

		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}

	@Override
	protected void onLastItemVisible() {

	}
}
