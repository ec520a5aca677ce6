/*
 * Shows one branch passed in the arguments under BRANCH. The title and address follow the locale,
 * the name field always shows the English name, and phone, mobile and fax fill their fields only
 * when they are non-empty. The location button is tinted with the accent colour and opens a
 * directions link when the branch has both coordinates; otherwise it is tinted grey and has no
 * click action.
 */
package com.evdevik.android.pharmacy.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.object.json.Branch;

public class ShowBranchInfo extends SuperFragment {
    private Branch branch;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }
    public final static int FRAGMENT_NUMBER = 10;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_branch_info, null);

        // The fragment must be created with arguments; without a BRANCH entry the view is returned
        // unfilled.
        branch = getArguments().getParcelable(StaticValues.BRANCH);
        if(branch != null) {
            // When isLocalEnglish() is false, the Arabic name and address are used; a null or
            // empty address leaves the field as the layout set it.
            if(!isLocalEnglish()){
                getSuperActivity().setTitle(branch.getNameAr());
                if(branch.getAddressAr() != null && !branch.getAddressAr().isEmpty())
                    ((EditText) view.findViewById(R.id.address_edt)).setText(branch.getAddressAr());
            }else{
                getSuperActivity().setTitle(branch.getNameEn());
                if(branch.getAddressEn() != null && !branch.getAddressEn().isEmpty())
                    ((EditText) view.findViewById(R.id.address_edt)).setText(branch.getAddressEn());
            }
            // The name field shows the English name whatever the locale.
            if(branch.getNameEn() != null && !branch.getNameEn().isEmpty())
                ((EditText) view.findViewById(R.id.name_edt)).setText(branch.getNameEn());

            if(branch.getPhone() != null && !branch.getPhone().isEmpty())
                ((EditText) view.findViewById(R.id.tel_edt)).setText(branch.getPhone());

            if(branch.getMobile() != null && !branch.getMobile().isEmpty())
                ((EditText) view.findViewById(R.id.mobile_edt)).setText(branch.getMobile());

            if(branch.getFax() != null && !branch.getFax().isEmpty())
                ((EditText) view.findViewById(R.id.fax_edt)).setText(branch.getFax());

            ImageButton locationBtn = view.findViewById(R.id.location_btn);
            // The image is set and mutated before tinting so that the tint applies to this
            // drawable alone.
            locationBtn.setImageResource(R.drawable.ic_place_black_24dp);
            locationBtn.getDrawable().mutate();
            // Only branches with coordinates get an active directions button
            if(branch.getLatitude() != null && branch.getLongitude() != null) {
                DrawableCompat.setTint(locationBtn.getDrawable(), ContextCompat.getColor(getContext(), R.color.accent));
                locationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The coordinates are joined as "latitude,longitude" through %s, using
                        // each value's own string form, as the destination of a maps directions
                        // link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", branch.getLatitude(), branch.getLongitude())));
                        startActivity(intent);
                    }
                });
            } else {
                // Grey tint with no listener, so tapping does nothing.
                DrawableCompat.setTint(locationBtn.getDrawable(), ContextCompat.getColor(getContext(), R.color.gray_500));
            }
        }
        return view;
    }
}
