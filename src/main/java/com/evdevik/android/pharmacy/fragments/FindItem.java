package com.evdevik.android.pharmacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.json.PhItemInfo;
import com.evdevik.android.pharmacy.object.response.RespList;
import com.evdevik.android.pharmacy.services.ApiController;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.Utility;

import java.util.ArrayList;

/**
 * Find item fragment
 */

public class FindItem extends SuperFragment {
    /**
     * TAG to identify the Debug Text
     */
    public static final String TAG = FindItem.class.getName();
    /**
     * Identifier of this fragment
     */
    public static final int FRAGMENT_NUMBER = 7;
    /**
     * Button to scan barcode
     */
    private ImageButton barcodeBtn;
    /**
     * Code text field
     */
    private EditText codeEdt;
    /**
     * Button to find item
     */
    private Button findBtn;
    /**
     * Layout to holds the result
     */
    private LinearLayout layout;
    /**
     * layout inflater to assign fields
     */
    private LayoutInflater layoutInflater;
    /**
     * List with the result from server
     */
    private ArrayList<PhItemInfo> itemInfoList = new ArrayList<>();
    /**
     * Code layout
     */
    private TextInputLayout codeLayout;
    /**
     * Error massage to show is item is not found
     */
    private TextView errorMessage;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSuperActivity().setTitle(R.string.title_find_item);
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_find_item, null);
        barcodeBtn = ButterKnife.findById(view, R.id.barcode_btn);
        /// start barcode scanner
        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forSupportFragment routes the scan result to this fragment's onActivityResult
                // rather than to the activity's.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(FindItem.this);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.setPrompt(getString(R.string.title_scan));
                integrator.initiateScan();
            }
        });
        // get views
        codeEdt = view.findViewById(R.id.code_edt);
        findBtn = view.findViewById(R.id.find_btn);
        codeLayout = view.findViewById(R.id.code_layout);
        // The button stays disabled until the text watcher sees a length of 3 to 20.
        findBtn.setEnabled(false);
        layout = view.findViewById(R.id.layout);
        // start item finding process
        findBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed, so whitespace-only input sends nothing even though its raw
                // length may have enabled the button.
                String code = codeEdt.getText().toString().trim();
                if (!code.isEmpty())
                    findItem(code);
            }
        });
        // enable the find button when the text has 3 to 20 characters
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                // The length checked here is untrimmed, so padded input can enable the button and
                // still be under 3 characters after trimming.
                if (2 < code.length() && code.length() <= 20) {

                    findBtn.setEnabled(true);
                } else
                    findBtn.setEnabled(false);
            }
        });
        // errorMessage is inflated once and reused. A view can have only one parent, so showData
        // must remove all children before adding it again.
        errorMessage = (TextView) inflater.inflate(R.layout.text_not_found, null);
        // itemInfoList is a field, so results from an earlier search are redrawn when the view is
        // recreated; a recreated fragment takes them back from its saved state. With no results,
        // the not-found message is shown.
        if (savedInstanceState != null)
            itemInfoList = savedInstanceState.getParcelableArrayList("items");
        showData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, String.format("save itemInfoList with size: %d", itemInfoList.size()));
        // The results list is stored under the key "items".
        outState.putParcelableArrayList("items", itemInfoList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Cancelled or failed scans are ignored.
            if (resultCode == Activity.RESULT_OK) {
                // get barcode value and start the finding process
                String contents = intent.getStringExtra("SCAN_RESULT");
                // A missing or empty scan result shows a toast and starts no search.
                if (contents != null && !contents.isEmpty()) {
                    // setText fires afterTextChanged, so the find button state follows the scanned
                    // length.
                    codeEdt.setText(contents);
                    // Scanned codes do not go through the 3 to 20 button gate. findItem still
                    // applies its own 3 character minimum.
                    findItem(contents);
                } else {
                    Toast.makeText(getActivity(), R.string.message_bad_barcode, Toast.LENGTH_LONG).show();
                }


            }
        }
    }

    /**
     * add item info to an existing view
     *
     * @param itemInfo item info to add
     */
    private void addItem(final PhItemInfo itemInfo) {
        TextView textView = (TextView) layoutInflater.inflate(R.layout.android_text, null);
        // The Arabic name is used for every locale other than English.
        if (!isLocalEnglish())
            textView.setText(itemInfo.getNameAR());
        else
            textView.setText(itemInfo.getNameEn());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowItemInfo showItemInfo = new ShowItemInfo();
                Bundle args = new Bundle();
                // ShowItemInfo receives the item code under the key "item".
                args.putString(StaticValues.ITEM, itemInfo.getCode());
                ((ChangeFragment) getActivity()).setFragment(showItemInfo, args, false);
            }
        });
        layout.addView(textView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // show soft key board
        Utility.showSoftKey(codeEdt);
    }

    /**
     * find item and save in itemInfoList then call showData() to add items in the view
     *
     * @param code item code to search for
     */
    private void findItem(String code) {
        //empty the layout
        if (layout.getChildCount() > 0)
            layout.removeAllViews();
        // Codes shorter than 3 characters only clear the result views. No request is sent, and
        // itemInfoList keeps its previous entries.
        if (code.length() >= 3) {
            // The message text is set before the request, so an empty result list shows the code
            // that was searched.
            errorMessage.setText(getString(R.string.message_not_found) + ": " + code);
            getSuperActivity().showLoadingDialog(getString(R.string.message_search));
            ApiController.findItem(getContext(), code, new MyOnComplete<RespList<PhItemInfo>>(getSuperActivity()) {
                @Override
                public void onSuccess(RespList<PhItemInfo> data) {
                    // search completed with success
                    if (data.getHeader().getErrorCode() == 200 && data.getList() != null) {
                        // Reached only for error code 200 with a non-null list. The previous
                        // results are replaced, not appended. An empty list leads showData to show
                        // the not-found message.
                        itemInfoList.clear();
                        itemInfoList.addAll(data.getList());
                        showData();
                    }
                    // error
                    else
                        onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                    // The loading dialog is dismissed after both the success path and the error
                    // path.
                    getSuperActivity().dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Show or refresh data in findItemInfo
     */
    private void showData() {
        //empty the layout
        if (layout.getChildCount() > 0)
            layout.removeAllViews();
        //check if the list is not empty
        if (itemInfoList.size() > 0) {
            for (PhItemInfo itemInfo : itemInfoList)
                addItem(itemInfo);
        }
        //add error message
        else
            layout.addView(errorMessage);
    }
}
