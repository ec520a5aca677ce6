/*
 * Holds one RecyclerView row with a text view and a divider, looked up once when the holder is
 * created so each bind can reuse them. Clicks are set on the whole row.
 */
package com.calsavik.android.lib.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsavik.android.lib.R;

public class Holder1Text extends RecyclerView.ViewHolder {

    private View root;
    private TextView text1;
    private View divider;

    public Holder1Text(View itemView) {
        super(itemView);
        root = itemView;
        // findViewById returns null when the layout lacks the id, and the getters then return
        // null.
        text1 = root.findViewById(R.id.text1);
        divider = root.findViewById(R.id.divider);

    }

    public TextView getText1() {
        return text1;
    }

    public View getDivider() {
        return divider;
    }

    public void setOnClickListener(View.OnClickListener l) {
        root.setOnClickListener(l);
    }

    public View getRoot() {
        return root;
    }
}
