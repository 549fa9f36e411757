package com.taldevex.app.ui.worktable.messageBoard.buyer;

import android.content.Context;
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
 * Adapter for one seller's message board (BuyerMessageBoardSingle); the rows look like those of
 * BuyerMessageBoardAdapter, but the avatar opens nothing, since the screen already shows that
 * seller's board.
 */
public class BuyerMessageBoardSingleAdapter extends BaseAdapter<ShowMessageBoardOperation.MessageBoards> {

	private Context context;

	public BuyerMessageBoardSingleAdapter(List<ShowMessageBoardOperation.MessageBoards> list, Context context) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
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
		ShowMessageBoardOperation.MessageBoards item = getList().get(position);
		holder.message.setText(item.getMessage());
		holder.send_date.setText(item.getBuyeradate());
		if (item.getHeadphoto() != null) {
			ImageLoader.getInstance().displayImage(item.getHeadphoto(), holder.seller_head);
		}
		holder.shopname.setText(item.getSellerinfo());
		return convertView;
	}

	public class ViewHolder {
		TextView message;
		TextView send_date;
		ImageView seller_head;
		TextView shopname;
	}

	@Override
	protected void onLastItemVisible() {

	}

}
