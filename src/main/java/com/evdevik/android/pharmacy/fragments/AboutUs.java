/*
 * A fragment that shows the About Us screen. onCreateView inflates the layout, binds the about
 * text and ten InfoView rows, requests the data through ApiController, and sets the row icons.
 * Four contact icons are tinted with the accent colour through setDrawable, while the social icons
 * are set from mipmaps unchanged. When a response arrives with error code 200, it fills the about
 * text and shows each row whose value is non-empty. Rows with missing values keep whatever
 * visibility the layout gave them.
 */
package com.evdevik.android.pharmacy.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.object.response.RespGetAboutUs;
import com.evdevik.android.pharmacy.services.ApiController;
import com.evdevik.android.pharmacy.view.InfoView;
import com.calsavik.android.lib.service_connection.MyOnComplete;

public class AboutUs extends SuperFragment {
    public static final String TAG = AboutUs.class.getName();
    /**
     * Returned from getFragmentNumber.
     */
    public static final int FRAGMENT_NUMBER = 4;

    // Views
    private TextView textAbout;
    private InfoView phoneInfo;
    private InfoView faxInfo;
    private InfoView emailInfo;
    private InfoView websiteInfo;
    private InfoView facebookInfo;
    private InfoView youtubeInfo;
    private InfoView linkedinInfo;
    private InfoView gplueInfo;
    private InfoView twitterInfo;
    private InfoView instagramInfo;


    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Sets the host activity's title while this screen is shown.
        getSuperActivity().setTitle(R.string.title_about_us);

        // Inflated with a null parent, so the root element's layout parameters from XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_about_us, null);

        textAbout = ButterKnife.findById(view, R.id.text_about);
        phoneInfo = ButterKnife.findById(view, R.id.phone_info);
        faxInfo = ButterKnife.findById(view, R.id.fax_info);
        emailInfo = ButterKnife.findById(view, R.id.email_info);
        websiteInfo = ButterKnife.findById(view, R.id.website_info);
        facebookInfo = ButterKnife.findById(view, R.id.facebook_info);
        youtubeInfo = ButterKnife.findById(view, R.id.youtube_info);
        twitterInfo = ButterKnife.findById(view, R.id.twitter_info);
        linkedinInfo = ButterKnife.findById(view, R.id.linkedin_info);
        gplueInfo = ButterKnife.findById(view, R.id.gplue_info);
        instagramInfo = ButterKnife.findById(view, R.id.instagram_info);

        // The request is issued after every view field is bound, so the callback can write to any
        // of them.
        getAboutUs();

        // These four vector icons are tinted to the accent colour.
        setDrawable(phoneInfo.getIcon(), R.drawable.ic_call_black_24dp);
        setDrawable(faxInfo.getIcon(), R.drawable.ic_print_black_24dp);
        setDrawable(emailInfo.getIcon(), R.drawable.ic_email_black_24dp);
        setDrawable(websiteInfo.getIcon(), R.drawable.ic_link_black_24dp);

        // Brand icons from mipmaps keep their own colours.
        facebookInfo.getIcon().setImageResource(R.mipmap.ic_facebook);
        youtubeInfo.getIcon().setImageResource(R.mipmap.ic_youtube);
        twitterInfo.getIcon().setImageResource(R.mipmap.ic_twitter);
        linkedinInfo.getIcon().setImageResource(R.mipmap.ic_linkedin);
        gplueInfo.getIcon().setImageResource(R.mipmap.ic_gplus);
        instagramInfo.getIcon().setImageResource(R.mipmap.ic_insta);

        return view;
    }

    private void getAboutUs(){

        ApiController.getAboutUs(getContext(), new MyOnComplete<RespGetAboutUs>(getSuperActivity()) {
            @Override
            public void onSuccess(RespGetAboutUs object) {
                // Any other header code leaves the screen unchanged in this callback.
                if(object.getHeader().getErrorCode() == 200){
                    // An empty or missing about text keeps the layout's text.
                    if(object.getAboutUs() != null && !object.getAboutUs().isEmpty())
                        textAbout.setText(object.getAboutUs());

                    // Each row follows the same rule: a non-empty value makes the row visible and
                    // sets its text. For example, an empty phone value but a fax of "123" shows
                    // only the fax row. Rows are never hidden here.
                    if(object.getPhone() != null && !object.getPhone().isEmpty()){
                        phoneInfo.setVisibility(View.VISIBLE);
                        phoneInfo.getText().setText(object.getPhone());
                    }

                    if(object.getFax() != null && !object.getFax().isEmpty()){
                        faxInfo.setVisibility(View.VISIBLE);
                        faxInfo.getText().setText(object.getFax());
                    }

                    if(object.getEmail()!= null && !object.getEmail().isEmpty()){
                        emailInfo.setVisibility(View.VISIBLE);
                        emailInfo.getText().setText(object.getEmail());
                    }

                    if(object.getWebsite() != null && !object.getWebsite().isEmpty()){
                        websiteInfo.setVisibility(View.VISIBLE);
                        websiteInfo.getText().setText(object.getWebsite());
                    }

                    if(object.getFacebook() != null && !object.getFacebook().isEmpty()){
                        facebookInfo.setVisibility(View.VISIBLE);
                        facebookInfo.getText().setText(object.getFacebook());
                    }

                    if(object.getYoutube() != null && !object.getYoutube().isEmpty()){
                        youtubeInfo.setVisibility(View.VISIBLE);
                        youtubeInfo.getText().setText(object.getYoutube());
                    }

                    if(object.getLinkedin() != null && !object.getLinkedin().isEmpty()){
                        linkedinInfo.setVisibility(View.VISIBLE);
                        linkedinInfo.getText().setText(object.getLinkedin());
                    }

                    if(object.getInstagram() != null && !object.getInstagram().isEmpty()){
                        instagramInfo.setVisibility(View.VISIBLE);
                        instagramInfo.getText().setText(object.getInstagram());
                    }

                    if(object.getTwitter() != null && !object.getTwitter().isEmpty()){
                        twitterInfo.setVisibility(View.VISIBLE);
                        twitterInfo.getText().setText(object.getTwitter());
                    }

                    // The gPlus value goes into the row bound to R.id.gplue_info.
                    if(object.getgPlus() != null && !object.getgPlus().isEmpty()){
                        gplueInfo.setVisibility(View.VISIBLE);
                        gplueInfo.getText().setText(object.getgPlus());
                    }
                }
            }
        });
    }

    /**
     * Wraps the drawable so DrawableCompat can tint it on all API levels. mutate() gives this view
     * its own drawable state, so the tint does not spread to other users of the same resource.
     */
    private void setDrawable(ImageView imageView, @DrawableRes int drawableRes){
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        drawable= DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.accent));
        imageView.setImageDrawable(drawable);
    }

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }
}
