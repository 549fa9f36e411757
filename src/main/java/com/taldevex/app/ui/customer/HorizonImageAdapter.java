package com.taldevex.app.ui.customer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.taldevex.app.R;

import java.util.List;

/**
 * Shows images named by drawable resource name, looked up by name at bind time rather than by
 * resource id.
 */
public class HorizonImageAdapter extends ArrayAdapter<String> {

	/**
	 * Cache of the children views for a list item.
	 */
	private final class ViewHolder {

		ImageView image;
	}

	// The adapter data.
	List<String> mItems;

	// An inflater used to create list items.
	LayoutInflater mInflater;

	// The resource used to inflate the list item.
	int mResource;

	int mTextResId;

	Context ct;

	/**
	 * Creates a new adapter.
	 * 
	 * @param context
	 *            The context in which the adapter works.
	 * @param resource
	 *            The resource to use to inflate list items.
	 * @param objects
	 *            The adapter data, drawable resource names.
	 */
	public HorizonImageAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);

		ct = context;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mItems = objects;
	}

	@Override
	public boolean hasStableIds() {
		// Declares stable ids although ArrayAdapter ids are row positions, so an id only stays
		// tied to an item while the list order is unchanged.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("image position", position + "");
		
		// Each item must be a drawable resource name in this app's package.
		String imageName = mItems.get(position);
		Log.d("imageName", imageName);
		
		// Resolve the drawable by its resource name
		int imgId = ct.getResources().getIdentifier(imageName, "drawable", ct.getPackageName());
		Log.d("image", imgId + "");
		if(viewHolder == null)
		{
			Log.d("viewHolder", "null");
		}
		if(viewHolder.image == null)
		{
			Log.d("viewHolder.image", "null");
		}
		
		// Throws if the inflated layout has no R.id.image view; the checks above only log.
		viewHolder.image.setImageResource(imgId);
				
		
		return convertView;
	}

	
	
	
}
