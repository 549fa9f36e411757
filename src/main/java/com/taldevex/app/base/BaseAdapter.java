package com.taldevex.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over its own copy of the rows; every change tells the list view. A null list is taken as empty. Subclasses draw a row
 * in getItemView and hear when the last row comes into view (to load the next page).
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List<T> list = new ArrayList<T>();

    public BaseAdapter() {
        this(null, null);
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = context == null ? null : LayoutInflater.from(context);
        setList(list);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<T> getList() {
        return list;
    }

    /** Replaces the rows with a copy of the given list (null gives no rows). */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1) {
            onLastItemVisible();
        }
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract void onLastItemVisible();
}
