/*
 * Binds each BuyerFindMarkets entry in the base adapter's list to an adapter_findmarkets row: the
 * head photo through Universal Image Loader, plus the name, monthly new-goods count, average price
 * and description. A row is inflated once, and its child views are cached in a ViewHolder kept in
 * the view's tag, so recycled rows skip findViewById.
 */
package com.taldevex.app.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerFindMarkets;

import java.util.List;

public class FindMarketsAdapter  extends BaseAdapter<BuyerFindMarkets>{

	
	private Context context;
	public FindMarketsAdapter(List<BuyerFindMarkets> list, Context context) {
		super(context,list);
		this.context=context;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// are looked up once; otherwise the cached holder is read back from the tag.
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_findmarkets, parent, false);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.totalNewGoodsNumMonth=(TextView)convertView.findViewById(R.id.totalNewGoodsNumMonth);
			holder.avgPrice=(TextView)convertView.findViewById(R.id.avgPrice);
			holder.description=(TextView)convertView.findViewById(R.id.description);
			holder.headPhoto=(ImageView)convertView.findViewById(R.id.headPhoto);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getList().get(position).getHeadPhoto(), holder.headPhoto);
		holder.name.setText(getList().get(position).getName());
		// The monthly count comes back as an object, so it is turned into text with toString
		// rather than passed to setText as a number.
		holder.totalNewGoodsNumMonth.setText(getList().get(position).getTotalNewGoodsNumMonth().toString());
		// The average price is always shown with two decimals, e.g. 12.5 is shown as 12.50.
		holder.avgPrice.setText(String.format("%.2f",getList().get(position).getAvgPrice()));
		holder.description.setText(getList().get(position).getDescription());
		
		return convertView;
	}
	public class ViewHolder{
		TextView name,totalNewGoodsNumMonth,avgPrice,description;
		ImageView headPhoto;
	}
	/**
	 * Left empty, so reaching the end of the list loads nothing more.
	 */
	@Override
	protected void onLastItemVisible() {
		
	}

}
