/*
 * Row holder for a RecyclerView. The constructor looks up the text1 TextView and the image
 * ImageButton once and keeps the row view as root, so an adapter can bind each row without
 * repeated view lookups.
 */
package com.evdevik.android.pharmacy.vire_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;

public class BranchHolder extends RecyclerView.ViewHolder {


    private TextView text;
    private ImageButton image;
    private View root;

    public BranchHolder(View itemView) {
        super(itemView);
        text = ButterKnife.findById(itemView, R.id.text1);
        image = ButterKnife.findById(itemView, R.id.image);
        this.root = itemView;
    }

    public TextView getText() {
        return text;
    }

    public ImageButton getImage() {
        return image;
    }

    public View getRoot() {
        return root;
    }
}
