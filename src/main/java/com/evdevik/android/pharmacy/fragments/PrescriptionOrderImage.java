/*
 * Displays one image file, passed as a path in the fragment arguments, and uploads it as a
 * multipart request when the user taps the send action. onCreateView reads the path and shows the
 * image. The send item calls sendImages, which builds the request with the stored API token and
 * records the id that startUpload returns. The broadcast receiver is registered only between
 * onResume and onPause, and it goes back only when a completed upload's id matches that stored id,
 * so completions that arrive while the fragment is paused are not seen.
 */
package com.evdevik.android.pharmacy.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.calsavik.android.lib.tools.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

public class PrescriptionOrderImage extends SuperFragment {

    public final static int FRAGMENT_NUMBER = 21;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    /**
     * Set from the arguments in onCreateView; sendImages uploads this path, and it stays null when
     * no IMAGE_PATH argument was given.
     */
    private String imagePath;
    /**
     * Id of the latest upload started here; it is null until the first startUpload.
     */
    private String uploadID;

    // Leaves the screen once this fragment's upload has finished
    private final UploadServiceBroadcastReceiver uploadServiceBroadcastReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
            // uploadId is the receiver of equals because uploadID is null before any upload
            // starts, and equals(null) is simply false.
            if (uploadId.equals(uploadID)) {
                getSuperActivity().onBackPressed();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prescription_order_image, null);

        // With no arguments, or no IMAGE_PATH key, the image view stays empty.
        if(getArguments() != null) {
            imagePath = getArguments().getString(StaticValues.IMAGE_PATH);
            // The path is turned into a file URI string, which ImageLoader accepts for local
            // files.
            if(imagePath != null)
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(imagePath)).toString(), (ImageView) view.findViewById(R.id.image));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the send item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value onOptionsItemSelected switches on; SHOW_AS_ACTION_ALWAYS keeps it
        // in the action bar instead of the overflow menu.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.title_send)
                .setIcon(R.drawable.ic_send_black_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                sendImages();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendImages() {
        // Endpoint is the base URL from UrlBuilder.MyUrlBuilder, followed by the API name path and
        // the add-prescription-order path, both taken from string resources.
        final String serverUrlString = new UrlBuilder.MyUrlBuilder(getContext())
                .appendPath(getString(R.string.url_api_name))
                .appendPath(getString(R.string.url_add_prescription_order))
                .build();

        try {
            // Used only as the notification title; for example, /sdcard/DCIM/photo.jpg gives
            // photo.jpg.
            String filename = getFilename(imagePath);

            // The token is read from app preferences on each send, and an empty string is sent
            // when none is stored.
            AppPreferences appPreferences = ((Name) getActivity().getApplication()).getAppPreferences();
            // The file goes in the form field uploaded_file, next to a fixed JSON parameter that
            // gives the extension .jpg; the service retries a failed upload up to 2 times.
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(getSuperActivity(), serverUrlString)
                    .addFileToUpload(imagePath, "uploaded_file")
                    .addParameter("jsonStr", "{\"ext\":\".jpg\"}")
                    .addHeader(getString(R.string.key_authorization), appPreferences.getStringPreferences(R.string.key_api_token, ""))
                    .addHeader(getString(R.string.key_client), getString(R.string.value_client))
                    .setNotificationConfig(getNotificationConfig(filename))
                    .setCustomUserAgent("UploadServiceDemo/1.0")
                    .setMaxRetries(2);

            // startUpload hands the request to the upload service and returns its id at once;
            // completion is reported later through the broadcast receiver.
            uploadID = multipartUploadRequest.startUpload();
        } catch (Exception e) {
            // If the request fails to build or start, the error is printed and shown, and uploadID
            // keeps its previous value.
            e.printStackTrace();
            Utility.showSnackBar(getSuperActivity(), R.string.title_upload_error);
        }
    }

    /**
     * Returns the text after the last '/', or the whole path when it has none; null input gives
     * null.
     */
    private String getFilename(String filepath) {
        String filename = null;
        if (filepath != null) {
            String[] filepathParts = filepath.split("/");
            filename = filepathParts[filepathParts.length - 1];
        }
        return filename;
    }

    /**
     * The upload service's notification is titled with the file name and carries in-progress,
     * success and error messages from resources; it is cleared on action and has its ringtone
     * enabled.
     */
    private UploadNotificationConfig getNotificationConfig(String filename) {
        return new UploadNotificationConfig()
                .setIcon(R.drawable.ic_file_upload_black_24dp)
                .setTitle(filename)
                .setInProgressMessage(getString(R.string.title_uploading))
                .setCompletedMessage(getString(R.string.title_upload_success))
                .setErrorMessage(getString(R.string.title_upload_error))
                .setClearOnAction(true)
                .setRingToneEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the receiver acts only while the fragment is
        // resumed.
        uploadServiceBroadcastReceiver.register(getSuperActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadServiceBroadcastReceiver.unregister(getSuperActivity());
    }
}
