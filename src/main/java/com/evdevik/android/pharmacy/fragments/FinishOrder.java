/*
 * Completes a prescription order from the items and images saved in the local database. When the
 * fragment is created it reads the saved user info and requests the branch list; the view then
 * pre-fills mobile and email and shows the branches in a spinner. The send menu item builds one
 * request from the mobile number, the selected branch and the stored item codes. If images are
 * stored, the request goes up as a multipart upload whose result arrives through the broadcast
 * receiver; if not, it is sent as a plain API call. On a 200 result, both paths clear the local
 * tables, show a snackbar and go back.
 */
package com.evdevik.android.pharmacy.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.database.Contract;
import com.evdevik.android.pharmacy.database.DAO;
import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderImageEntity;
import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderItemEntity;
import com.evdevik.android.pharmacy.object.json.Branch;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.object.request.ReqAddPrescriptionOrder;
import com.evdevik.android.pharmacy.object.response.RespGetBranches;
import com.evdevik.android.pharmacy.services.ApiController;
import com.google.gson.Gson;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.adapter.SuperAdapter;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.calsavik.android.lib.tools.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * finish order
 */

public class FinishOrder extends SuperFragment {
    public static final String TAG = FinishOrder.class.getSimpleName();
    public static final int FRAGMENT_NUMBER = 73;
    private Spinner branchSpinner;
    private EditText mobileNumber;
    private EditText email;
    private UserInfo userInfo;
    /**
     * Receives status broadcasts for the multipart upload started in sendImages. It is registered
     * only between onResume and onPause, so results that arrive while the fragment is paused are
     * not handled here.
     */
    private final UploadServiceBroadcastReceiver uploadServiceBroadcastReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
            // Any other response code leaves the stored order and this screen unchanged.
            if (serverResponseCode == 200) {
                // deleteData and the snackbar use this fragment's context and activity, so they
                // run before onBackPressed detaches it.
                deleteData();
                Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                getSuperActivity().onBackPressed();
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            // Errors are only logged before the base receiver handles them; no user-facing message
            // is shown here.
            Log.i(TAG, "onError");
            super.onError(uploadId, exception);
        }
    };
    /**
     * Adapter for the branch spinner; filled by getBranches through newList.
     */
    private SuperAdapter<Branch> branchAdapter = new SuperAdapter<Branch>() {
        @Override
        public View itemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            TextView textView = (TextView) inflater.inflate(R.layout.simple_list_item_1, null, false);
            // Shows the Arabic name when the device language is "ar" and the English name for
            // every other language.
            if (Locale.getDefault().getLanguage().equals("ar"))
                textView.setText(getItem(position).getNameAr());
            else
                textView.setText(getItem(position).getNameEn());
            return textView;
        }

        @Override
        public Filter itemFilter() {
            // Returning null means the adapter offers no filtering.
            return null;
        }
    };

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the send item
        // never appears.
        setHasOptionsMenu(true);
        // The user info is stored in preferences as an object; it stays null if none was saved,
        // and later steps check for that.
        AppPreferences prefs = ((Name) getActivity().getApplication()).getAppPreferences();
        // get user info
        userInfo = prefs.getObject(StaticValues.USER_INFO, UserInfo.class);
        //get branches
        getBranches();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 2 is the value onOptionsItemSelected matches to send the order.
        MenuItem menuItem = menu.add(Menu.NONE, 2, Menu.NONE, R.string.title_send);
        menuItem.setIcon(R.drawable.ic_send_black_24dp);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only id 2 has an action; every item is still passed to the superclass.
        switch (item.getItemId()) {
            // send order
            case 2:
                sendImages();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish, null, false);
        mobileNumber = ButterKnife.findById(view, R.id.mobile_edt);
        email = ButterKnife.findById(view, R.id.email_edt);
        branchSpinner = ButterKnife.findById(view, R.id.branch_spinner);
        // The branch request starts in onCreate, so the adapter may still be empty here and fill
        // in when the response arrives.
        branchSpinner.setAdapter(branchAdapter);
        //load user info
        if (userInfo != null) {
            mobileNumber.setText(userInfo.getMobile());
            email.setText(userInfo.getEmail());
        }
        return view;
    }

    /**
     * get branches from server
     */
    private void getBranches() {
        // On header code 200 the branch list replaces the adapter's contents and the user's
        // favourite branch is selected; any other code goes to onError with the header's code and
        // message.
        ApiController.getBranches(getContext(), new MyOnComplete<RespGetBranches>(getSuperActivity()) {
            @Override
            public void onSuccess(RespGetBranches data) {
                if (data.getHeader().getErrorCode() == 200) {
                    branchAdapter.newList(data.getBranchList());
                    //set user branch
                    if (userInfo != null && userInfo.getFavBranch() != null) {
                        // Keeps the last index whose seq equals the favourite branch, or 0 if none
                        // matches. Example: favourite "5" with seqs [3, 5, 7] selects index 1.
                        int branchIndex = 0;
                        for (int index = 0; index < branchAdapter.getCount(); index++)
                            if (branchAdapter.getItem(index).getSeq().equals(userInfo.getFavBranch()))
                                branchIndex = index;
                        branchSpinner.setSelection(branchIndex);
                    }
                } else
                    onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
            }
        });
    }

    /**
     * scale image
     *
     * @param path     image path
     * @param newWidth the new image width (new height will be calculated from width)
     */
    public void scaleImage(String path, int newWidth) {
        Log.i(TAG, "image path: " + path);
        // Get original bitmap size
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        // Calculate the new image height
        int newHeight = (int) ((double) oldHeight / oldWidth * newWidth);
        // Create the image scaled
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        File filePath = new File(path);
        try {
            // Reads the EXIF orientation from the original file before that file is overwritten.
            // Values other than 90, 180 or 270, including undefined, leave the matrix as identity.
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // Applying the rotation here makes the saved pixels upright; for 90 and 270 the width
            // and height swap.
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
            // Overwrites the file at the same path; PNG is lossless, so the quality value 100 has
            // no effect.
            FileOutputStream fOut = new FileOutputStream(filePath);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            bitmap.recycle();
            newBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get upload notification config
     *
     * @return upload notification config
     */
    private UploadNotificationConfig getNotificationConfig() {
        Log.i(TAG, "getNotificationConfig");
        // This notification shows upload progress, completion and errors while the background
        // upload service runs.
        return new UploadNotificationConfig()
                .setIcon(R.drawable.ic_file_upload_black_24dp)
                .setTitle(getString(R.string.app_name1))
                .setInProgressMessage(getString(R.string.title_uploading))
                .setCompletedMessage(getString(R.string.title_upload_success))
                .setErrorMessage(getString(R.string.title_upload_error))
                .setClearOnAction(true)
                .setRingToneEnabled(true);
    }

    /**
     * send images to server
     */
    private void sendImages() {
        try {
            AppPreferences prefs = ((Name) getActivity().getApplication()).getAppPreferences();
            ReqAddPrescriptionOrder reqObject = new ReqAddPrescriptionOrder();
            reqObject.setItemCodeList(new ArrayList<>());
            reqObject.setExt(".jpg");
            reqObject.setMobile(mobileNumber.getText().toString());
            // The branch comes from the spinner's current position, and its seq is sent as the
            // branch of the order.
            final Branch branch = branchAdapter.getItem(branchSpinner.getSelectedItemPosition());
            reqObject.setFavBranch(branch.getSeq());
            // add items
            List<PrescriptionOrderItemEntity> itemEntityList = DAO.getItemEntityList(getContext());
            for (PrescriptionOrderItemEntity itemEntity : itemEntityList)
                reqObject.getItemCodeList().add(itemEntity.getItemCode());
            // add images if there is any
            List<PrescriptionOrderImageEntity> imageEntityList = DAO.getImageEntityList(getContext());
            // Images decide the path: multipart upload reported by the receiver, or a direct
            // request with a callback.
            if (imageEntityList.size() > 0) {
                // Create a new HTTP POST
                String serverUrlString = new UrlBuilder.MyUrlBuilder(getContext())
                        .appendPath(getString(R.string.url_api_name))
                        .appendPath(getString(R.string.url_add_prescription_order)).build();
                // Sends the API token from preferences (empty string if absent) and a client
                // header, retrying up to 2 times; each image is added under the same field name
                // and the request object as JSON in the "jsonStr" parameter.
                final MultipartUploadRequest multipartUploadRequest =
                        new MultipartUploadRequest(getSuperActivity(), serverUrlString)
                                .addHeader(getString(R.string.key_authorization), prefs.getStringPreferences(R.string.key_api_token, ""))
                                .addHeader(getString(R.string.key_client), getString(R.string.value_client))
                                .setNotificationConfig(getNotificationConfig())
                                .setCustomUserAgent("UploadServiceDemo/1.0")
                                .setMaxRetries(2);
                for (PrescriptionOrderImageEntity imageEntity : imageEntityList)
                    multipartUploadRequest.addFileToUpload(imageEntity.getImagePath(), "uploaded_file");
                //add parameters
                multipartUploadRequest.addParameter("jsonStr", new Gson().toJson(reqObject));
                // upload process
                multipartUploadRequest.startUpload();
            }
            //send request only
            else {
                // A loading dialog is shown only on this path; the upload path reports progress
                // through its notification instead.
                getSuperActivity().showLoadingDialog();
                ApiController.finishOrder(getContext(), reqObject, new MyOnComplete<Resp>(getSuperActivity()) {
                    @Override
                    public void onSuccess(Resp data) {
                        // The dialog is dismissed before the code is checked, so it closes on both
                        // success and error responses.
                        getSuperActivity().dismissLoadingDialog();
                        // This is the same cleanup as the receiver's 200 branch: clear local data,
                        // confirm, then leave the screen.
                        if (data.getHeader().getErrorCode() == 200) {
                            deleteData();
                            Utility.showSnackBar(getSuperActivity(), R.string.title_upload_success);
                            getSuperActivity().onBackPressed();
                        } else
                            onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building or sending the order is printed and shown to the user.
            e.printStackTrace();
            Utility.showSnackBar(getSuperActivity(), R.string.title_upload_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister call in onPause, so the receiver listens only
        // while the fragment is resumed.
        uploadServiceBroadcastReceiver.register(getSuperActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadServiceBroadcastReceiver.unregister(getSuperActivity());
    }

    /**
     * delete prescription data from db
     */
    private void deleteData() {
        // Null selection arguments delete every row in both tables, so the next order starts
        // empty.
        getContext().getContentResolver().delete(Contract.PrescriptionOrderImageTable.CONTENT_URI, null, null);
        getContext().getContentResolver().delete(Contract.PrescriptionOrderItemsTable.CONTENT_URI, null, null);
    }
}
