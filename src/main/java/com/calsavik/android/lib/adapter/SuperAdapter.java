/*
 * Adapts a list of values to a list view. getView forwards to the subclass's itemView with an
 * inflater from the parent's context, and getItemId is just the position. newList replaces the
 * list with a copy and add appends an array; both notify the view of the change.
 */
package com.calsavik.android.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a list of values; subclasses make each row's view and the filter.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private List<T> values = new ArrayList<>();

    public abstract View itemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    public abstract Filter itemFilter();

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public T getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id shifts when the list changes in front of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemView(position, convertView, parent, LayoutInflater.from(parent.getContext()));
    }

    public void newList(List<T> list) {
        values = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * A null array makes Arrays.asList throw; an empty array adds nothing but still notifies.
     */
    public void add(T[] items) {
        values.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }
}
