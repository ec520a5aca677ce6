/*
 * Shows a pull-to-refresh list of offers fetched through ApiController, one card per offer.
 * onCreateView wires the refresh gesture and posts a first fetch. getOffers turns the spinner on;
 * on header code 200 it replaces the adapter's list and attaches the adapter, otherwise it shows a
 * server-error snackbar, and it stops the spinner in both cases. Each bound card picks English or
 * non-English text by isLocalEnglish, loads its first image from the configured server, and tints
 * its text bands from a Palette swatch of that image, or from the primary color when there is no
 * image or loading fails.
 */
package com.evdevik.android.pharmacy.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.json.Offer;
import com.evdevik.android.pharmacy.object.response.RespList;
import com.evdevik.android.pharmacy.services.ApiController;
import com.evdevik.android.pharmacy.vire_holder.HolderOffer;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.adapter.RecyclerViewAdapter;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.calsavik.android.lib.tools.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Show Offers.
 *
 */
public class Offers extends SuperFragment {
    public static final String TAG = Offers.class.getName();
    public static final int FRAGMENT_NUMBER = 0;

    /**
     * Assigned in onCreateView and used by getOffers, so getOffers must not run before the view
     * exists.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter is attached here only after the first successful response, so the list stays
     * empty until then.
     */
    private RecyclerView list;

    /**
     * Held as a field, so its item list lives with the fragment instance; each successful fetch
     * replaces it through newList.
     */
    private RecyclerViewAdapter<Offer, HolderOffer> listAdapter = new RecyclerViewAdapter<Offer, HolderOffer>() {
        @Override
        public HolderOffer cViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            // The parent is passed for layout params, but attachToRoot is false because the
            // RecyclerView attaches the row itself.
            return new HolderOffer(inflater.inflate(R.layout.item_offer, parent, false));
        }

        @Override
        public void bViewHolder(final HolderOffer viewHolder, final int position, final Offer item) {
            Log.v(TAG, item.toString());

            // The En fields are used only when isLocalEnglish is true; every other locale gets
            // getTitle and getText.
            if (isLocalEnglish()) {
                viewHolder.getText1().setText(item.getTitleEn());
                viewHolder.getText2().setText(item.getTextEn());
            } else {
                viewHolder.getText1().setText(item.getTitle());
                viewHolder.getText2().setText(item.getText());
            }

            // Only the first image of the list is shown; a null or empty list goes to the logo
            // branch below.
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                // The host is read from the key_server_ip preference on every bind, so a changed
                // server address applies to the next card drawn.
                String imageUrl = new UrlBuilder()
                        .setSchema("http")
                        .setIpAddress(new AppPreferences(getContext()).getStringPreferences(R.string.key_server_ip, ""))
                        .setPort("8081")
                        .appendPath(item.getImageList().get(0))
                        .build();

                // A recycled holder may have had the logo's scaling.
                viewHolder.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loading is asynchronous; the listener below runs when the image finishes or
                // fails.
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.getImage(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The callback can arrive after the fragment has been detached, and
                        // getResources in the fallback branch needs it attached.
                        if (isAdded()) {
                            // Swatches are tried in order dark vibrant, vibrant, light vibrant,
                            // and the first non-null one supplies the color; the primary color is
                            // used when all three are null.
                            Palette palette = Palette.from(loadedImage).generate();

                            if (palette.getDarkVibrantSwatch() != null) {
                                int color = palette.getDarkVibrantSwatch().getRgb();
                                loadColors(viewHolder, color);
                            } else if (palette.getVibrantSwatch() != null) {
                                int color = palette.getVibrantSwatch().getRgb();
                                loadColors(viewHolder, color);
                            } else if (palette.getLightVibrantSwatch() != null) {
                                int color = palette.getLightVibrantSwatch().getRgb();
                                loadColors(viewHolder, color);
                            } else {
                                int color = getResources().getColor(R.color.primary);
                                loadColors(viewHolder, color);
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Like the success path, this needs an attached fragment for getResources.
                        if (isAdded()) {
                            viewHolder.getImage().setImageResource(R.drawable.img_logo);
                            viewHolder.getImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            int color = getResources().getColor(R.color.primary);
                            loadColors(viewHolder, color);
                        }
                    }
                });
            } else {
                // Shows the logo centered without cropping and tints with the primary color,
                // overwriting whatever image and colors a recycled holder showed before.
                viewHolder.getImage().setImageResource(R.drawable.img_logo);
                viewHolder.getImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int color = getResources().getColor(R.color.primary);
                loadColors(viewHolder, color);
            }

            // The listener captures this bind's item, so rebinding a recycled holder replaces it
            // with the new offer.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The whole offer is passed as a Parcelable under StaticValues.ITEM rather
                    // than an id.
                    bundle.putParcelable(StaticValues.ITEM, item);
                    ((ChangeFragment) getSuperActivity()).setFragment(new ShowOfferInfo(), bundle, false);
                }
            });
        }
    };

    /**
     * Applies one color to both text views: a background with the same RGB at alpha 0xdc (220 of
     * 255, about 86% opaque), and a primary or secondary text color picked by how bright the color
     * is.
     */
    private void loadColors(HolderOffer viewHolder, int color) {
        int transparent = Color.argb(0xdc, Color.red(color), Color.green(color), Color.blue(color));
        // inverse of the perceived brightness of the color
        double rgbLight = 1 - ((0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255);

        // Values above 0.5 mean a dark color and select the dark_text colors; otherwise the
        // light_text colors, so a recycled holder does not keep light text on a light band. White
        // gives 0 and black gives 1. 0x336699 gives 1 - (15.2 + 59.9 + 17.4) / 255 ≈ 0.64.
        if (rgbLight > 0.5) {
            viewHolder.getText1().setTextColor(getResources().getColor(R.color.dark_text_primary));
            viewHolder.getText2().setTextColor(getResources().getColor(R.color.dark_text_secondary));
        } else {
            viewHolder.getText1().setTextColor(getResources().getColor(R.color.light_text_primary));
            viewHolder.getText2().setTextColor(getResources().getColor(R.color.light_text_secondary));
        }

        viewHolder.getText1().setBackgroundColor(transparent);
        viewHolder.getText2().setBackgroundColor(transparent);
    }

    private boolean firstTime = true;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation, so returning to this fragment restores its title.
        getSuperActivity().setTitle(R.string.title_home);

        View view = inflater.inflate(R.layout.list, null);

        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOffers();
            }
        });

        // Posting defers the first fetch until after onCreateView returns, by which time list has
        // been assigned and given its layout manager, which the success callback needs.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOffers();
            }
        }, 0);

        list = ButterKnife.findById(view, R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    private void getOffers() {
        // The spinner is switched on here for both the initial fetch and a pull gesture.
        swipeRefreshLayout.setRefreshing(true);
        ApiController.getOffers(getContext(), new MyOnComplete<RespList<Offer>>(getSuperActivity()) {
            @Override
            public void onSuccess(RespList<Offer> response) {
                // Only header code 200 counts as success; any other code keeps the previous list
                // on screen.
                switch (response.getHeader().getErrorCode()) {
                    case 200:
                        listAdapter.newList(response.getList());
                        // The first success is what first attaches the adapter; later successes
                        // attach the same adapter again.
                        list.setAdapter(listAdapter);
                        break;
                    default:
                        Utility.showSnackBar(getSuperActivity(), R.string.message_server_error);
                }

                // Reached after either branch, so the spinner stops on error codes too.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
