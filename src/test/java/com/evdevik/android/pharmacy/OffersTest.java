package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calsavik.android.photoslider.SliderView;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.ShowOfferInfo;
import com.evdevik.android.pharmacy.fragments.ShowPhoto;
import com.evdevik.android.pharmacy.view.PhotoViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Job 2: the home screen's offers, an offer's details and its photos.
 */
public class OffersTest extends AppTest {

    private RecyclerView offers(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.list);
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
        assertEquals(View.GONE, ((TextInputLayout) view.findViewById(R.id.price_layout)).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.image).getVisibility());
        ViewPager slider = ((SliderView) view.findViewById(R.id.slider_view)).findViewById(R.id.slider);
        assertEquals(2, slider.getAdapter().getCount());

        slider.getChildAt(1).performClick();
        ShowPhoto photo = (ShowPhoto) current(activity);
        assertEquals(2, ((PhotoViewPager) photo.getView().findViewById(R.id.photo_pager)).getAdapter().getCount());
    }

    @Test
    public void priceShowsThreeDecimalsAndAZeroDiscountIsHidden() throws Exception {
        MainActivity activity = startMain();
        offers(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        View view = current(activity).getView();
        assertEquals("7.500", ((EditText) view.findViewById(R.id.price_edt)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.discount_layout).getVisibility());
    }

    @Test
    public void arabicLocaleShowsTheArabicTexts() throws Exception {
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
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"header\":{\"errorCode\":500,\"errorMessage\":\"down\"}}".getBytes(StandardCharsets.UTF_8);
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
            failing.stop(0);
            startServer();
        }
    }
}
