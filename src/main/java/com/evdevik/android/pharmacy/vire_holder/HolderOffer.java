/*
 * Cell holder for a RecyclerView with two text views and an image. The constructor also makes the
 * cell square. Once the root RelativeLayout has been laid out, its height is set to its measured
 * width.
 */
package com.evdevik.android.pharmacy.vire_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;

public class HolderOffer extends RecyclerView.ViewHolder {
    
    private RelativeLayout root;

    private TextView text1;
    private TextView text2;

    private ImageView image;

    public HolderOffer(View itemView) {

        super(itemView);
        root = ButterKnife.findById(itemView, R.id.root);
        // The width is only known after layout, so resizing waits for the first global layout
        // pass. A width of 320 px gives a height of 320 px. The listener then removes itself.
        // Otherwise each layout pass would set the params again and ask for another layout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layout = root.getLayoutParams();
                        layout.height = root.getWidth();
                        root.setLayoutParams(layout);
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        text1 = ButterKnife.findById(itemView, R.id.text1);
        text2 = ButterKnife.findById(itemView, R.id.text2);
        image = ButterKnife.findById(itemView, R.id.image);

    }

    public TextView getText1() {
        return text1;
    }

    public TextView getText2() {
        return text2;
    }

    public ImageView getImage() {
        return image;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
