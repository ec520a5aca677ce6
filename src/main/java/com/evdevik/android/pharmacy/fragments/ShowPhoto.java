/*
 * Shows a swipeable pager of zoomable photos. The arguments give a list of image paths on the
 * server and a starting position. The adapter holds the paths in page order and builds each page's
 * URL from the stored server IP when the pager asks for that page. The PhotoViewPager's lock flag
 * is saved with the instance state and restored when the view is recreated.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.view.PhotoViewPager;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ShowPhoto extends SuperFragment
{
    private static final String ISLOCKED_ARG = "isLocked";

    public static final int FRAGMENT_NUMBER = 15;

    private PhotoViewPager pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        getSuperActivity().setTitle("");
        View view = inflater.inflate(R.layout.fragment_show_photo, null);
        pager = ButterKnife.findById(view, R.id.photo_pager);
        // These are server-relative paths, as ShowOfferInfo passes them, not complete URLs.
        ArrayList<String> photoUrls = getArguments().getStringArrayList(StaticValues.PHOTOS_URLS);
        int position = getArguments().getInt(StaticValues.SLIDER_POSITION);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        // The paths are added before setAdapter, so the pager sees the full count from the start.
        adapter.addAll(photoUrls);
        pager.setAdapter(adapter);
        // The lock flag is restored only when there is saved state; a fresh screen keeps the
        // pager's default.
        if (savedInstanceState != null)
        {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            pager.setLocked(isLocked);
        }

        pager.setCurrentItem(position);
        // Setting the limit to the photo count keeps every created page alive, so pages are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(photoUrls.size());
        return view;
    }

    /**
     * pager is null until onCreateView has run, so onSaveInstanceState then skips saving the lock
     * flag.
     */
    private boolean isViewPagerActive()
    {
        return (pager != null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (isViewPagerActive())
        {
            outState.putBoolean(ISLOCKED_ARG, pager.isLocked());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getFragmentNumber()
    {
        return FRAGMENT_NUMBER;
    }

    private class PhotoPagerAdapter extends PagerAdapter
    {
        /**
         * Holds the relative image paths; list index equals page position.
         */
        private ArrayList<String> rootList = new ArrayList<>();

        public PhotoPagerAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return rootList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            try
            {
                // Removes any page left for this position, found by its tag, before adding the new
                // one. Child indexes do not follow positions, as pages are added in the order the
                // pager asks for them. Any exception is ignored.
                container.removeView(container.findViewWithTag(position));
            }
            catch (Exception ex)
            {
            }
            // The PhotoView is taken from the zoom_view layout and tagged with its position. That
            // tag is what the removal above looks for when the same position is created again.
            PhotoView photoView = ButterKnife.findById(getSuperActivity().getLayoutInflater().inflate(R.layout.zoom_view, null), R.id.photo_view);
            photoView.setTag(position);
            container.addView(photoView);
            ImageLoader.getInstance().displayImage(new UrlBuilder()
                    .setSchema("http")
                    .setIpAddress(new AppPreferences(getContext()).getStringPreferences(R.string.key_server_ip, ""))
                    .setPort("8081")
                    .appendPath(rootList.get(position))
                    .build(), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object is the PhotoView returned by instantiateItem, and isViewFromObject
            // matches pages by that same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        public void add(String url)
        {
            rootList.add(url);
        }

        public void addAll(ArrayList<String> list)
        {
            rootList.addAll(list);
        }

    }

}
