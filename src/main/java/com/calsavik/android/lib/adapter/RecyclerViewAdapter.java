/*
 * Adapts a list of values to a RecyclerView. onCreateViewHolder and onBindViewHolder only forward
 * to the subclass's cViewHolder and bViewHolder, adding an inflater from the parent's context and
 * the item at the bound position. The adapter owns the list: newList swaps in a copy and clear
 * empties it, and each is followed by a full data-set change notice.
 */
package com.calsavik.android.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of values; subclasses create and bind the holders.
 */
public abstract class RecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Never null: it starts empty, and newList replaces a null argument with an empty list.
     */
    private List<T> values = new ArrayList<>();

    public abstract VH cViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    public abstract void bViewHolder(VH holder, int position, T item);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return cViewHolder(parent, viewType, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bViewHolder(holder, position, values.get(position));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Returns the live list, so changes made through it reach the RecyclerView only after a notify
     * call.
     */
    public List<T> getValues() {
        return values;
    }

    /**
     * Shows a copy of the given list; null shows an empty list.
     */
    public void newList(List<T> list) {
        values = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void clear() {
        values.clear();
        notifyDataSetChanged();
    }
}
