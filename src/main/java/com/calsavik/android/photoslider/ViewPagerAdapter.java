/*
 * Supplies a ViewPager with a list of views that are already built. instantiateItem attaches the
 * view at a position to the container and returns that same view as the page key; isViewFromObject
 * matches the key by identity, and destroyItem detaches it again.
 */
package com.calsavik.android.photoslider;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the added views themselves, in the order they were added.
 */
public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> views = new ArrayList<>();

    public void add(View view)
    {
        // A view that already has a parent makes addView throw when its page is instantiated.
        views.add(view);
        notifyDataSetChanged();
    }

    public void removeAll()
    {
        // The views are cleared from the list only; they are detached later through destroyItem.
        views.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
