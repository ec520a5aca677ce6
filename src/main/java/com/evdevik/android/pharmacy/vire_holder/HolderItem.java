/*
 * Row holder for a RecyclerView that finds its text1 TextView and delete Button once at
 * construction. It exposes them so an adapter can set the text and attach a delete action.
 */
package com.evdevik.android.pharmacy.vire_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;

public class HolderItem extends RecyclerView.ViewHolder {

    private TextView text1;

    private Button deleteBtn;

    public HolderItem(View itemView) {
        super(itemView);
        text1 = ButterKnife.findById(itemView, R.id.text1);
        deleteBtn = ButterKnife.findById(itemView, R.id.delete);
    }

    public TextView getText1() {
        return text1;
    }

    public Button getDeleteBtn() {
        return deleteBtn;
    }
}
