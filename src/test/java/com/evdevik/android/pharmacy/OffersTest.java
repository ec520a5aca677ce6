/*
 * Covers the offers home screen and what opens from it, with MainActivity showing the server's
 * three offers. offers waits for the list and lays it out so its rows are bound. An offer's detail
 * screen must hide an empty price, empty image and zero discount, and show prices with three
 * decimals. Its slider must open ShowPhoto with both photos, and a recycled row must take its new
 * band's text colour. An image load that fails after home is left must not disturb the next
 * screen, the Arabic locale must show Arabic texts, and an error code in the reply header must
 * show the server-error snackbar. Tests that stop the server restart it in finally.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavik.android.photoslider.SliderView;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.AboutUs;
import com.evdevik.android.pharmacy.fragments.ShowOfferInfo;
import com.evdevik.android.pharmacy.fragments.ShowPhoto;
import com.evdevik.android.pharmacy.view.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Job 2: the home screen's offers, their bands' text colours, an offer's details and its photos.
 */
public class OffersTest extends AppTest {

    private RecyclerView offers(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.list);
        // All three offers must be there before measuring, or the layout would bind an incomplete
        // list.
        waitFor("offers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    @Test
    public void offerDetailsHideEmptyFieldsAndOpenThePhotos() throws Exception {
        MainActivity activity = startMain();
        offers(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShowOfferInfo info = (ShowOfferInfo) current(activity);
        View view = info.getView();
        assertEquals("Vitamins sale", ((EditText) view.findViewById(R.id.offer_edt)).getText().toString());
        assertEquals("12%", ((EditText) view.findViewById(R.id.discount_edt)).getText().toString());
        // An empty price and an empty image must be hidden, not shown blank.
        assertEquals(View.GONE, ((TextInputLayout) view.findViewById(R.id.price_layout)).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.image).getVisibility());
        ViewPager slider = ((SliderView) view.findViewById(R.id.slider_view)).findViewById(R.id.slider);
        // The offer's two photos give two slider pages.
        assertEquals(2, slider.getAdapter().getCount());

        // Clicking the second page opens ShowPhoto, which must still page through both photos, not
        // only the clicked one.
        slider.getChildAt(1).performClick();
        ShowPhoto photo = (ShowPhoto) current(activity);
        assertEquals(2, ((PhotoViewPager) photo.getView().findViewById(R.id.photo_pager)).getAdapter().getCount());
    }

    @Test
    public void photosOpenedOnTheSecondKeepBothPages() {
        MainActivity activity = startMain();
        Bundle args = new Bundle();
        args.putStringArrayList("photosUrls", new ArrayList<>(Arrays.asList("images/offer_vitamins.png", "images/offer_vitamins_2.png")));
        args.putInt("sliderPosition", 1);
        // ShowPhoto is opened directly on two photos with a start position of 1, the last page.
        activity.setFragment(new ShowPhoto(), args, false);
        PhotoViewPager pager = current(activity).getView().findViewById(R.id.photo_pager);
        // Measuring makes the pager fill in its pages; opening on index 1 must still leave both as
        // children.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledRowTakesTheTextColourOfItsNewBand() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = offers(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created and bound twice, first to position 1 and then to 0, as
        // RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        TextView title = holder.itemView.findViewById(R.id.text1);
        adapter.onBindViewHolder(holder, 1);
        // The band colour arrives after the bind, so it is polled; a blue channel above 0x80, that
        // is 128, marks the blue band.
        waitFor("blue band", () -> title.getBackground() != null
                && Color.blue(((ColorDrawable) title.getBackground()).getColor()) > 0x80);
        assertEquals(activity.getResources().getColor(R.color.dark_text_primary), title.getCurrentTextColor());
        // Rebinding to the orange band must replace the text colour set for the blue band rather
        // than keep it.
        adapter.onBindViewHolder(holder, 0);
        waitFor("orange band", () -> Color.red(((ColorDrawable) title.getBackground()).getColor()) > 0x80);
        assertEquals(activity.getResources().getColor(R.color.light_text_primary), title.getCurrentTextColor());
    }

    @Test
    public void anImageFailingAfterHomeIsLeftIsIgnored() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor("offers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Both caches are emptied so the bind below must fetch the image, and with the server
        // stopped that load fails.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        server.stop();
        try {
            list.getAdapter().onBindViewHolder(list.getAdapter().onCreateViewHolder(list, 0), 1);
            // The one-second pause lets the load run against the stopped server before AboutUs
            // replaces home.
            Thread.sleep(1000);
            activity.setFragment(new AboutUs(), null, true);
            // executePendingTransactions applies the replace at once, so current sees AboutUs.
            activity.getSupportFragmentManager().executePendingTransactions();
            idle();
            assertTrue(current(activity) instanceof AboutUs);
        } finally {
            startServer();
        }
    }

    @Test
    public void priceShowsThreeDecimalsAndAZeroDiscountIsHidden() throws Exception {
        MainActivity activity = startMain();
        offers(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        View view = current(activity).getView();
        // A price of 7.5 is shown padded to three decimals as 7.500.
        assertEquals("7.500", ((EditText) view.findViewById(R.id.price_edt)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.discount_layout).getVisibility());
    }

    @Test
    public void arabicLocaleShowsTheArabicTexts() throws Exception {
        // Set before startMain, so the activity picks its resources for Arabic.
        Locale.setDefault(new Locale("ar"));
        try {
            assertTrue(texts(offers(startMain())).contains("خصم على الفيتامينات"));
        } finally {
            Locale.setDefault(Locale.ENGLISH);
        }
    }

    @Test
    public void aFailedReplyShowsTheServerErrorSnackbar() throws Exception {
        server.stop();
        // A plain JDK HTTP server takes port 8081 and answers every path with HTTP 200 but error
        // code 500 in the JSON header, so the app must read the header as well as the status.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"header\":{\"errorCode\":500,\"errorMessage\":\"down\"}}".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            MainActivity activity = startMain();
            waitFor("snackbar", () -> snackbar(activity) != null);
            assertEquals(activity.getString(R.string.message_server_error), snackbar(activity));
        } finally {
            // stop(0) frees port 8081 at once so startServer can bind it again.
            failing.stop(0);
            startServer();
        }
    }
}
