/*
 * Binds each message-board entry to a list row showing its message, date, seller info and seller
 * head photo. Tapping the head opens BuyerMessageBoardSingle with that entry's shop name and
 * seller id. Row views are reused through a ViewHolder kept as the view's tag.
 */
package com.taldevex.app.ui.worktable.messageBoard.buyer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.ShowMessageBoardOperation;

import java.util.List;

/**
 * Entries are ShowMessageBoardOperation.MessageBoards items, held by BaseAdapter and read back
 * through getList().
 */
public class BuyerMessageBoardAdapter extends BaseAdapter<ShowMessageBoardOperation.MessageBoards> {

	private Context context;

	public BuyerMessageBoardAdapter(List<ShowMessageBoardOperation.MessageBoards> list, Context context) {
		super(context, list);
		this.context = context;

	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are cached in a ViewHolder tag. Otherwise the cached tag is reused, which
		// avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_buyermessageboard, parent, false);
			holder = new ViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.send_date = (TextView) convertView
					.findViewById(R.id.send_date);
			holder.seller_head = (ImageView) convertView.findViewById(R.id.seller_head);
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.message.setText(getList().get(position).getMessage());
		holder.send_date.setText(getList().get(position).getBuyeradate());
		// With a null photo URL the row shows the default head, not a recycled row's avatar.
		if(getList().get(position).getHeadphoto()!=null){
			ImageLoader.getInstance().displayImage(getList().get(position).getHeadphoto(), holder.seller_head);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.seller_head);
			holder.seller_head.setImageResource(R.drawable.hc_marketsmapadapterright_headdef);
		}
		// The listener is set again on every bind, so a recycled row opens the seller for its
		// current position and not the one it showed before.
		holder.seller_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,BuyerMessageBoardSingle.class)
				.putExtra("shopname", getList().get(position).getShopname())
				.putExtra("sellerid", getList().get(position).getSellerid()));
				
			}
		});
		// This view shows the seller info field, while the shop name field goes only into the
		// intent extra.
		holder.shopname.setText(getList().get(position).getSellerinfo());
		return convertView;
	}

	public class ViewHolder {
		TextView message;
		TextView send_date;
		ImageView seller_head;
		TextView shopname;
	}

	/**
	 * Left empty, so reaching the last row triggers nothing here.
	 */
	@Override
	protected void onLastItemVisible() {

	}

}
