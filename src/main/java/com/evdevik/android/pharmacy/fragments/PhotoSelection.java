/*
 * Child fragment that lets the user pick up to three prescription photos and shows them as a
 * horizontal strip. The add button opens the image picker with a limit of three minus the photos
 * already listed. onActivityResult inserts each returned URI string as a row through the content
 * resolver and then calls refreshView. refreshView reloads the rows from DAO into the adapter and
 * sets the add button's weight by whether any photo is listed. PrescriptionOrder reads the current
 * list through getPictures.
 */
package com.evdevik.android.pharmacy.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.database.Contract;
import com.evdevik.android.pharmacy.database.DAO;
import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderImageEntity;
import com.evdevik.android.pharmacy.vire_holder.ImageHolder;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.calsavik.android.lib.activity.SuperActivity;
import com.calsavik.android.lib.adapter.RecyclerViewAdapter;
import com.calsavik.android.lib.tools.Utility;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelection extends Fragment {
    public static final String TAG = PhotoSelection.class.getSimpleName();

    private RecyclerView mPhotoList;
    private RelativeLayout mAddPhoto;
    /**
     * Its list mirrors the database only as of the last refreshView; getPictures and the
     * three-photo limit both read it.
     */
    private RecyclerViewAdapter<PrescriptionOrderImageEntity, ImageHolder> adapter = new RecyclerViewAdapter<PrescriptionOrderImageEntity, ImageHolder>() {
        @Override
        public ImageHolder cViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new ImageHolder(inflater.inflate(R.layout.item_image, null));
        }

        @Override
        public void bViewHolder(final ImageHolder viewHolder, int position, final PrescriptionOrderImageEntity item) {
            // The file is decoded off the main thread on every bind, and the bitmap is set when
            // decoding finishes. It is sampled down to about the 100dp thumbnail, so full size
            // camera photos are not held in memory.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    // Reads only the image bounds first, without allocating pixels. inSampleSize
                    // is the shorter side divided by the thumbnail size in pixels, at least 1.
                    // With density 2, size is 200; a 3000x4000 photo gives 3000 / 200 = 15, which
                    // the decoder rounds down to the power of two 8, and a 150 px image gives 0,
                    // raised to 1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.getImagePath(), options);
                    int size = (int) (100 * viewHolder.getImage().getResources().getDisplayMetrics().density);
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(item.getImagePath(), options);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Runs on the main thread, so the view can be updated here.
                    viewHolder.getImage().setImageBitmap(bitmap);
                }
            }.execute();

            // The icon and listener are set on every bind, so a recycled holder always deletes its
            // current item.
            viewHolder.getDeleteBtn().setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);
            viewHolder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Removes the row whose _id matches this item, then reloads from the
                        // database so the strip and the add button's width match the remaining
                        // rows.
                        String where = "_id = '" + item.getId() + "'";
                        getContext().getContentResolver().delete(
                                Contract.PrescriptionOrderImageTable.CONTENT_URI,
                                where,
                                null);
                        refreshView();
                    } catch (Exception e) {
                        // A failure is only logged, and the list is left as it was.
                        Log.e(TAG, "error", e);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_selection, null, false);

        mAddPhoto = ButterKnife.findById(view, R.id.take_photo_btn);
        mPhotoList = ButterKnife.findById(view, R.id.photo_list);

        mPhotoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPhotoList.setAdapter(adapter);

        mAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is three photos in total: with 3 listed a snackbar shows; with 1
                // listed the picker allows 3 - 1 = 2 more.
                if(adapter.getItemCount() >= 3) {
                    Utility.showSnackBar((SuperActivity) getActivity(), R.string.message_only_3_photos);
                } else {
                    Config config = new Config();
                    config.setToolbarTitleRes(R.string.title_choice_photo);
                    config.setSelectionLimit(3 - adapter.getItemCount());

                    ImagePickerActivity.setConfig(config);
                    Intent intent = new Intent(getContext(), ImagePickerActivity.class);
                    // Request code 3 is the value onActivityResult matches.
                    startActivityForResult(intent, 3);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {
                // Each URI is stored as its string form in the IMAGE_PATH column. If an insert
                // throws, the loop stops, rows already inserted stay, and the error is logged
                // without a refresh.
                ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("image_uris");
                for (Uri u : imageUris) {
                    String imagePath = u.toString();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Contract.PrescriptionOrderImageTable.IMAGE_PATH, imagePath);
                    getContext().getContentResolver().insert(Contract.PrescriptionOrderImageTable.CONTENT_URI, contentValues);
                }

                refreshView();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Reflects the rows loaded by the last refreshView, not a fresh database query.
     */
    public List<PrescriptionOrderImageEntity> getPictures() {
        return adapter.getValues();
    }

    public void refreshView() {
        adapter.newList(DAO.getImageEntityList(getContext()));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAddPhoto.getLayoutParams();

        // Weight 100 lets the add button take the row alone when there are no photos; 30 leaves
        // room for the photo strip beside it.
        if(adapter.getItemCount() == 0) {
            params.weight = 100.0f;
        } else {
            params.weight = 30.0f;
        }

        mAddPhoto.setLayoutParams(params);
    }
}
