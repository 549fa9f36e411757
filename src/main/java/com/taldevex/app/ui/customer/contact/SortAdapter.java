package com.taldevex.app.ui.customer.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Sections are the char codes of each row's first sort letter. The list must already be sorted by
 * letter so that each letter forms one contiguous block.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private List<String> num = null;
	private Context context;	
	private boolean  lrorri=true;
	private String  identify;
	private HashMap<String, ContactActivity.Contact> mContactMap;
	private MyClickListener mOnclick;


	public SortAdapter(Context context, List<SortModel> list,List<String> num,boolean lrorri,String identify, HashMap<String, ContactActivity.Contact> contactMap, MyClickListener onclick) {
		this.context = context;
		this.list = list;
		this.num = num;
		this.lrorri=lrorri;
		this.identify=identify;
		this.mContactMap = contactMap;
		this.mOnclick = onclick;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
			viewHolder.contact_alpha = (TextView) view.findViewById(R.id.contact_alpha);
			viewHolder.circular_image = (ImageView) view.findViewById(R.id.circular_image);
			viewHolder.contact_name = (TextView) view.findViewById(R.id.contact_name);
			viewHolder.contact_phone = (TextView) view.findViewById(R.id.contact_phone);
			viewHolder.deal = (TextView) view.findViewById(R.id.deal);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ContactActivity test = (ContactActivity) ContactActivity.main;
		//获取首字母的
		int section = getSectionForPosition(position);
		//匹配
		if (position == getPositionForSection(section)) {
			viewHolder.contact_alpha.setVisibility(View.VISIBLE);
			viewHolder.contact_alpha.setText(mContent.getSortLetters());
		} else {
			viewHolder.contact_alpha.setVisibility(View.GONE);
		}
		
		viewHolder.contact_name.setText(this.list.get(position).getName());
		viewHolder.contact_phone.setText(this.num.get(position));

		// Whitespace is removed so the displayed number matches the stripped keys in the status
		// map.
		if( mContactMap.containsKey(num.get(position).replaceAll("\\s", "")) ) {
			// The status is read once when the row is drawn and captured for the click handler, so
			// a click acts on the status that was shown.
			final int type = Integer.parseInt(mContactMap.get(num.get(position).replaceAll("\\s", "")).getInviteStatus());
			// A recycled row may carry another row's colour; each row starts from the layout's.
			viewHolder.deal.setBackgroundResource(R.color.greentext);
			switch (type) {
				case 0:
					viewHolder.deal.setText("邀请");
					break;
				case 1:
					viewHolder.deal.setText("加好友");
					break;
				case 2:
					viewHolder.deal.setClickable(false);
					viewHolder.deal.setText("已添加");
					break;
				// Status 15 (asked to be a friend) shows the add label greyed out and unclickable.
				case 15:
					viewHolder.deal.setClickable(false);
					viewHolder.deal.setText("加好友");
					viewHolder.deal.setBackgroundColor(Color.parseColor("#ffa9a9a9"));
					break;
				case 4:
					viewHolder.deal.setText("同意");
					break;
				case 3:
					viewHolder.deal.setText("");
					viewHolder.deal.setBackgroundColor(Color.WHITE);
					break;
			}

			viewHolder.deal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Statuses 2 and 15 have no case here, so clicking those rows does nothing.
					switch (type) {
						case 0:
							mOnclick.click0(mContactMap.get(num.get(position).replaceAll("\\s", "")));
							break;
						case 1:
							mOnclick.click1(mContactMap.get(num.get(position).replaceAll("\\s", "")));
							break;
						case 4:
							mOnclick.click4(mContactMap.get(num.get(position).replaceAll("\\s", "")));
							break;
						case 3:
							mOnclick.click3(mContactMap.get(num.get(position).replaceAll("\\s", "")));
							break;
					}
				}
			});
		}
		
		
		return view;
	}


	private static class ViewHolder {
		TextView contact_alpha;
		ImageView circular_image;
		TextView contact_name;
		TextView contact_phone;
		TextView deal;
	}

	
	/**
	 * Linear scan for the first row whose letter matches. The section is a char code, e.g. 'A' is
	 * 65 and '#' is 35. Returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Returns the char code of the first sort letter, not an index into getSections.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	
	/**
	 * Same rule as filledData: only A to Z count as letters, and everything else becomes "#".
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;
	}

	public interface MyClickListener{
		public void click1(ContactActivity.Contact contact);
		public void click0(ContactActivity.Contact contact);
		public void click4(ContactActivity.Contact contact);
		public void click3(ContactActivity.Contact contact);
	}
}
