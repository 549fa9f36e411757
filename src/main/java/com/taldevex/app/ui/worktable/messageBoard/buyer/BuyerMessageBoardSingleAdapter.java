package com.taldevex.app.ui.worktable.messageBoard.buyer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taldevex.app.R;
import com.taldevex.app.entity.ShowMessageBoardOperation;

import java.util.List;

/**
 * Adapter for one seller's message board (BuyerMessageBoardSingle): the rows of
 * BuyerMessageBoardAdapter, but the avatar opens nothing, since the screen already shows that
 * seller's board.
 */
public class BuyerMessageBoardSingleAdapter extends BuyerMessageBoardAdapter {

	public BuyerMessageBoardSingleAdapter(List<ShowMessageBoardOperation.MessageBoards> list, Context context) {
		super(list, context);
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		View row = super.getItemView(position, convertView, parent);
		row.findViewById(R.id.seller_head).setOnClickListener(null);
		return row;
	}
}
