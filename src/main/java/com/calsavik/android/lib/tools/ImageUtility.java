package com.calsavik.android.lib.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class ImageUtility {

    /**
     * A copy of the drawable tinted with the colour; other users of the resource keep theirs.
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
