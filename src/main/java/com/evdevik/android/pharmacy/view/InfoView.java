/*
 * Builds a horizontal row in code: a fixed square icon on the start side and a text that fills the
 * rest. Callers fill both through the getters.
 */
package com.evdevik.android.pharmacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One contact row: an icon followed by its text.
 */
public class InfoView extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp converted to pixels for this screen; at density 2.0 that gives 96 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        // Selectable text lets the user copy a phone number or address from the row.
        text.setTextIsSelectable(true);
        // Zero width with weight 1 makes the text take all the width the icon leaves.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }
}
