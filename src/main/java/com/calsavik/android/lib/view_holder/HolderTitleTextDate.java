/*
 * Holds one RecyclerView row with title, text and date views plus a divider. They are looked up
 * once at creation, so the adapter can fill them on each bind without searching the layout again.
 */
package com.calsavik.android.lib.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsavik.android.lib.R;

public class HolderTitleTextDate extends RecyclerView.ViewHolder {

    private View root;
    private TextView title, text, date;
    private View divider;

    public HolderTitleTextDate(View itemView) {
        super(itemView);
        root = itemView;
        title = root.findViewById(R.id.title);
        text = root.findViewById(R.id.text);
        date = root.findViewById(R.id.date);
        divider = root.findViewById(R.id.divider);

    }

    public TextView getTitle() {
        return title;
    }

    public TextView getText() {
        return text;
    }

    public TextView getDate() {
        return date;
    }

    /**
     * The listener goes on the row's root view, so a tap anywhere in the row triggers it unless a
     * child view handles the tap itself.
     */
    public void setOnClickListener(View.OnClickListener l) {
        root.setOnClickListener(l);
    }

    public View getRoot() {
        return root;
    }

    public View getDivider() {
        return divider;
    }
}
