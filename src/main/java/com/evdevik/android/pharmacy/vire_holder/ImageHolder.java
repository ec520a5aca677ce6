/*
 * Row holder for a RecyclerView that finds the delete ImageButton and the img ImageView once at
 * construction. An adapter can then show a picture and wire its removal without searching the view
 * again.
 */
package com.evdevik.android.pharmacy.vire_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;

public class ImageHolder extends RecyclerView.ViewHolder {

    private ImageButton deleteBtn;

    private ImageView image;

    public ImageHolder(View itemView) {
        super(itemView);
        deleteBtn = ButterKnife.findById(itemView, R.id.delete);
        image = ButterKnife.findById(itemView, R.id.img);
    }

    public ImageButton getDeleteBtn() {
        return deleteBtn;
    }

    public ImageView getImage() {
        return image;
    }
}
