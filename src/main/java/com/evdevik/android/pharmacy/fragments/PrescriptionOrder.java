/*
 * Builds a prescription order from two stored sources: medicine items shown in the RecyclerView
 * and photos held by the PhotoSelection child fragment. The view is inflated once and reused
 * across onCreateView calls, each of which refreshes the photos, while onResume reloads the items
 * from DAO and shows either the list or an add-item button. The send action in the options menu
 * moves on to FinishOrder only when at least one photo or item exists. onActivityResult reapplies
 * the saved app locale before storing image URIs from a capture result.
 */
package com.evdevik.android.pharmacy.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.database.Contract;
import com.evdevik.android.pharmacy.database.DAO;
import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderItemEntity;
import com.evdevik.android.pharmacy.vire_holder.HolderItem;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.adapter.RecyclerViewAdapter;
import com.calsavik.android.lib.tools.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PrescriptionOrder extends SuperFragment {
    public static final String TAG = PrescriptionOrder.class.getName();
    public static final int FRAGMENT_NUMBER = 8;
    /**
     * Kept across onCreateView calls, so returning to this fragment reuses the same view, list and
     * child fragment reference instead of inflating again.
     */
    private View view;
    private RecyclerView list;
    /**
     * Looked up once, together with the view; the send check and onCreateView both read it.
     */
    private PhotoSelection photoSelection;
    /**
     * Visible only while the item list is empty, in place of the list.
     */
    private RelativeLayout addItemBtn;
    /**
     * Request code of the camera capture, matched in onActivityResult.
     */
    private final int REQUEST_IMAGE_CAPTURE = 3;
    private RecyclerViewAdapter<PrescriptionOrderItemEntity, HolderItem> adapter = new RecyclerViewAdapter<PrescriptionOrderItemEntity, HolderItem>() {
        @Override
        public HolderItem cViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new HolderItem(inflater.inflate(R.layout.item_swip, null));
        }

        @Override
        public void bViewHolder(HolderItem viewHolder, int position, final PrescriptionOrderItemEntity item) {
            // Uses the Arabic name whenever isLocalEnglish is false, and the English name
            // otherwise.
            if (!isLocalEnglish()) {
                viewHolder.getText1().setText(item.getNameAr());
            } else {
                viewHolder.getText1().setText(item.getNameEn());
            }

            // Only the item code is passed to ShowItemInfo under StaticValues.ITEM, not the whole
            // entity.
            viewHolder.getText1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString(StaticValues.ITEM, item.getItemCode());
                    ((ChangeFragment) getActivity()).setFragment(new ShowItemInfo(), args, false);
                }
            });

            viewHolder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The item code is passed as a bound argument, and every row the provider
                    // matches for that code is removed.
                    String where = "itemCode = ? ";
                    getContext().getContentResolver().delete(
                            Contract.PrescriptionOrderItemsTable.CONTENT_URI,
                            where,
                            new String[]{item.getItemCode()});
                    // Reloads the items so the list and add button switch when the last item is
                    // deleted.
                    refreshItems();
                }
            });
        }
    };

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu id 2 is the value onOptionsItemSelected matches for send.
        MenuItem send = menu.add(Menu.NONE, 2, Menu.NONE, R.string.title_send)
                .setIcon(R.drawable.ic_send_black_24dp);
        send.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Any Arabic locale, such as ar_EG, mirrors the icon.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            DrawableCompat.setAutoMirrored(send.getIcon(), true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // At least one photo or one item is needed: with 0 photos and 2 items the order
                // proceeds; with 0 and 0 the message_add_pre snackbar shows.
                if (photoSelection.getPictures().size() <= 0 && adapter.getItemCount() <= 0) {
                    Utility.showSnackBar(getSuperActivity(), R.string.message_add_pre);
                } else {
                    ((ChangeFragment) getActivity()).setFragment(new FinishOrder(), null, false);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The saved language comes from key_local with a default of en; an empty saved value falls
        // back to the current default locale.
        String lang = ((Name) getActivity().getApplication()).getAppPreferences().getStringPreferences(R.string.key_local, "en");
        final Configuration cfg = new Configuration();
        if (!TextUtils.isEmpty(lang)) {
            cfg.locale = new Locale(lang);
        } else {
            cfg.locale = Locale.getDefault();
        }
        // Updates the resources, their configuration object and the JVM default locale together,
        // and does so for every result before the request code is checked. The icon mirroring in
        // onCreateOptionsMenu reads Locale.getDefault, which is set here.
        getResources().updateConfiguration(cfg, null);
        getResources().getConfiguration().locale = cfg.locale;
        Locale.setDefault(cfg.locale);

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            try {

                // Handled like the picker result in PhotoSelection: each URI string becomes an
                // IMAGE_PATH row.
                ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("image_uris");
                for (Uri u : imageUris) {
                    String imagePath = u.toString();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Contract.PrescriptionOrderImageTable.IMAGE_PATH, imagePath);
                    getContext().getContentResolver().insert(Contract.PrescriptionOrderImageTable.CONTENT_URI, contentValues);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * The camera starts only if some app handles ACTION_IMAGE_CAPTURE and the output file could be
     * created; an IOException leaves photoFile null and nothing is started.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }

            if (photoFile != null) {
                // The camera writes its image into the file passed as EXTRA_OUTPUT.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_" + Calendar.getInstance().getTimeInMillis();
        // The file is created in the shared public Pictures directory on external storage.
        // createTempFile adds random characters after the prefix, so two calls in the same
        // millisecond still get distinct names.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        AppPreferences appPreferences = ((Name) getActivity().getApplication()).getAppPreferences();
        // The path is saved under imagePath in the app preferences, so it outlives this fragment.
        appPreferences.putStringPreferences("imagePath", image.getPath());
        return image;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getSuperActivity().setTitle(R.string.title_order_prescription);

        // Only the first call inflates and wires the view; later calls return the saved one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_prescription_order, null);

            photoSelection = (PhotoSelection) getChildFragmentManager().findFragmentById(R.id.photo_selection);
            list = ButterKnife.findById(view, R.id.list);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapter);

            addItemBtn = ButterKnife.findById(view, R.id.add_item_btn);

            addItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pops the top back-stack entry before FindItem is opened.
                    getSuperActivity().getSupportFragmentManager().popBackStack();
                    ((ChangeFragment) getActivity()).setFragment(new FindItem(), null, false);
                }
            });
        }

        // Runs on every onCreateView, including when the saved view is reused, so the photo strip
        // is reloaded from the database.
        photoSelection.refreshView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are reloaded each time the fragment resumes, not only when the view is created.
        refreshItems();
    }

    private void refreshItems() {
        adapter.newList(DAO.getItemEntityList(getContext()));

        // With no items the add button replaces the list; otherwise the list shows and the button
        // is hidden.
        if (adapter.getItemCount() == 0) {
            addItemBtn.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            addItemBtn.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }
}
