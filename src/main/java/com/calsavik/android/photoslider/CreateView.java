/*
 * Contract for supplying the ImageView that will show one slider image.
 */
package com.calsavik.android.photoslider;

import android.view.LayoutInflater;
import android.widget.ImageView;

public interface CreateView
{
    ImageView getView(final LayoutInflater mInflater);
}
