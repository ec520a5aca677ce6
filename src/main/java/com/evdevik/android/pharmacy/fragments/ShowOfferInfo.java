/*
 * Shows one offer passed in the arguments as a Parcelable. Its title, details, price and discount
 * each appear in their own input layout, and a layout is hidden when its value is missing. init
 * fills the text and the title, and initImage chooses between an image slider and a static image.
 * Both read the offer field, which onCreateView sets before calling them, and both do nothing when
 * it is null. Tapping a slide opens ShowPhoto with the offer's image paths.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.json.Offer;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.tools.NumberUtility;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.calsavik.android.photoslider.CreateView;
import com.calsavik.android.photoslider.SliderView;

import java.util.ArrayList;

public class ShowOfferInfo extends SuperFragment
{

    public static final int FRAGMENT_NUMBER = 14;
    private SliderView sliderView;
    private ImageView image;
    private EditText offerEdt;
    private EditText detailEdt;
    private EditText to_dateEdt;
    private EditText priceEdt;
    private EditText discountEdt;
    private Offer offer;
    private TextInputLayout offerLayout;
    private TextInputLayout detailLayout;
    private TextInputLayout to_dateLayout;
    private TextInputLayout priceLayout;
    private TextInputLayout discountLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_offer_info, null);
        image = ButterKnife.findById(view, R.id.image);
        sliderView = ButterKnife.findById(view, R.id.slider_view);
        offerEdt = ButterKnife.findById(view, R.id.offer_edt);
        detailEdt = ButterKnife.findById(view, R.id.detail_edt);
        to_dateEdt = ButterKnife.findById(view, R.id.to_date_edt);
        priceEdt = ButterKnife.findById(view, R.id.price_edt);
        discountEdt = ButterKnife.findById(view, R.id.discount_edt);
        // A null offer leaves every field and the image as inflated.
        offer = getArguments().getParcelable(StaticValues.ITEM);
        offerLayout = ButterKnife.findById(view, R.id.offer_layout);
        detailLayout = ButterKnife.findById(view, R.id.detail_layout);
        to_dateLayout = ButterKnife.findById(view, R.id.to_date_layout);
        priceLayout = ButterKnife.findById(view, R.id.price_layout);
        discountLayout = ButterKnife.findById(view, R.id.discount_layout);
        init();
        initImage();
        return view;
    }

    private void init()
    {
        if (offer != null)
        {
            // The English title and text are used only when isLocalEnglish is true; otherwise the
            // Arabic ones are.
            if (isLocalEnglish())
            {
                setText(offerEdt, offer.getTitleEn(), offerLayout);
                setText(detailEdt, offer.getTextEn(), detailLayout);
                getSuperActivity().setTitle(offer.getTitleEn());
            }
            else
            {
                setText(offerEdt, offer.getTitle(), offerLayout);
                setText(detailEdt, offer.getText(), detailLayout);
                getSuperActivity().setTitle(offer.getTitle());
            }
            // A price of zero is treated like a missing one, and the price layout is hidden.
            if (offer.getPrice() != null && offer.getPrice() != 0)
            {
                setText(priceEdt, NumberUtility.formatNumber(offer.getPrice(), NumberUtility.THREE), priceLayout);
            }
            else
            {
                setText(priceEdt, null, priceLayout);
            }
            if (offer.getDiscount() != null && offer.getDiscount() != 0)
            {
                // The discount is shown through intValue with a percent sign, so 15 shows as "15%"
                // and a fractional value such as 12.7 shows as "12%".
                setText(discountEdt, String.valueOf(offer.getDiscount().intValue()) + "%", discountLayout);
            }
            else
            {
                setText(discountEdt, null, discountLayout);
            }

        }
    }

    private void initImage()
    {
        if (offer != null)
        {
            if (offer.getImageList() != null && offer.getImageList().size() > 0)
            {
                image.setVisibility(View.GONE);
                // The factory gives the slider its image views. Every view opens ShowPhoto
                // starting at position 0, whichever slide was tapped.
                sliderView.setCreateView(new CreateView()
                {
                    @Override
                    public ImageView getView(LayoutInflater mInflater)
                    {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Bundle bundle = new Bundle();
                                // The raw image paths are passed on, not full URLs, because
                                // ShowPhoto builds each server URL itself.
                                bundle.putStringArrayList(StaticValues.PHOTOS_URLS, new ArrayList<>(offer.getImageList()));
                                bundle.putInt(StaticValues.SLIDER_POSITION, 0);
                                ((ChangeFragment) getSuperActivity()).setFragment(new ShowPhoto(), bundle, false);
                            }
                        });
                        return imageView;
                    }
                });
                // Each path becomes a URL from the stored server IP, http and port 8081, in the
                // same way ShowPhoto builds it.
                for (String imageUrl : offer.getImageList())
                {
                    sliderView.addUrl(new UrlBuilder()
                            .setSchema("http")
                            .setIpAddress(new AppPreferences(getContext()).getStringPreferences(R.string.key_server_ip, ""))
                            .setPort("8081")
                            .appendPath(imageUrl)
                            .build());
                }
            }
            else
            {
                // With no images, the slider stays empty and the static image is shown.
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getFragmentNumber()
    {
        return FRAGMENT_NUMBER;
    }

    /**
     * Sets the text only when it is non-empty; otherwise the whole input layout is hidden. A
     * hidden layout is not made visible again here.
     */
    private void setText(EditText edt, String text, TextInputLayout layout)
    {
        if (text != null && !text.isEmpty())
        {
            edt.setText(text);
        }
        else
        {
            layout.setVisibility(View.GONE);
        }
    }
}
