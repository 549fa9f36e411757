package com.taldevex.app.widget.city.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *Adapter条目
 */
public interface WheelViewAdapter {
  
	/**
	 * Number of items. getItem indexes run from 0 to this count minus one, and empty positions use
	 * getEmptyItem instead.
	 */
	int getItemsCount();
 
    /**
     *  获取View
     * @param index 条目索引
     * @param cachedView 可复用的视图
     * @param parent 父视图
     * @return the view for the index
     */
    View getItem(int index, View cachedView, ViewGroup parent);
 
    /**
     * 获取空条目视图
     * @param convertView 可复用的视图
     * @param parent 父视图
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
 
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);
 
    /**
     * 解除注册后，你就不能知道数据变化这回事了
     * @param observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
