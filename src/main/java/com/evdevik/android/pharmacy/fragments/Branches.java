/*
 * Lists branches fetched from the server, ordered by distance from the user's current location
 * when one is known and otherwise by the name in the current language. Each onResume refetches the
 * list, and the latitude and longitude fields decide which ordering getBranches applies;
 * onCreateView fills them first, and the activity's location listener keeps them current. When the
 * location changes, the listener recomputes distances for the rows already in the adapter and
 * re-sorts them in place. Tapping a row opens ShowBranchInfo with that branch, and tapping the pin
 * of a branch that has coordinates opens map directions to it.
 */
package com.evdevik.android.pharmacy.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.activity.SuperActivity;
import com.evdevik.android.pharmacy.object.json.Branch;
import com.evdevik.android.pharmacy.object.response.RespGetBranches;
import com.evdevik.android.pharmacy.services.ApiController;
import com.evdevik.android.pharmacy.vire_holder.BranchHolder;
import com.calsavik.android.lib.adapter.RecyclerViewAdapter;
import com.calsavik.android.lib.service_connection.MyOnComplete;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Branches extends SuperFragment {

    //region Variables
    //region Static
    public static final String TAG = Branches.class.getName();
    /**
     * Returned by getFragmentNumber so the hosting activity code can tell this screen apart from
     * the others, which use 70, 71 and 72.
     */
    public static final int FRAGMENT_NUMBER = 1;
    //endregion

    private RecyclerView list;
    /**
     * Binds each Branch to a BranchHolder. It is created with the fragment, so getBranches and the
     * location listener can fill and re-sort it before or after the RecyclerView is attached.
     */
    private RecyclerViewAdapter<Branch, BranchHolder> listAdapter = new RecyclerViewAdapter<Branch, BranchHolder>() {
        @Override
        public BranchHolder cViewHolder(ViewGroup parent, int viewType, LayoutInflater lInflater) {
            return new BranchHolder(lInflater.inflate(R.layout.item_branch, null));
        }

        @Override
        public void bViewHolder(BranchHolder holder, int position, final Branch item) {
            // isLocalEnglish picks which stored name is shown; any non-English locale falls back
            // to the Arabic name.
            if (!isLocalEnglish())
                holder.getText().setText(item.getNameAr());
            else
                holder.getText().setText(item.getNameEn());

            // Both paths below set the tint and the click listener, so a recycled holder never
            // keeps the previous row's icon state. Each row mutates its icon, so a tint stays with
            // its row and does not reach the icon's shared state.
            holder.getImage().setImageResource(R.drawable.ic_place_black_24dp);
            holder.getImage().getDrawable().mutate();
            if (item.getLatitude() != null && item.getLongitude() != null) {
                DrawableCompat.setTint(holder.getImage().getDrawable(), ContextCompat.getColor(getContext(), R.color.accent));
                holder.getImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The daddr parameter asks Google Maps for directions to the branch. The
                        // coordinates are inserted as the raw strings held by the Branch, for
                        // example "31.9,35.9".
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s",
                                        item.getLatitude(),
                                        item.getLongitude())));
                        startActivity(intent);
                    }
                });
            } else {
                DrawableCompat.setTint(holder.getImage().getDrawable(), ContextCompat.getColor(getContext(), R.color.light_icon_inactive));
                // Clearing the listener stops a recycled holder from keeping the map link of a
                // branch it showed before.
                holder.getImage().setOnClickListener(null);
            }

            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch travels as a Parcelable under StaticValues.BRANCH. The cast
                    // assumes the hosting activity implements ChangeFragment, and a different host
                    // throws ClassCastException here.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(StaticValues.BRANCH, item);
                    ((ChangeFragment) getActivity()).
                            setFragment(new ShowBranchInfo(), bundle, false);
                }
            });
        }
    };

    /**
     * Last known user position. Both stay null until a location is available, and getBranches then
     * sorts by name instead of distance.
     */
    private Double
            latitude,
            longitude;
    //endregion

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    //region LifeCycle Events
    @Override
    public void onResume() {
        super.onResume();
        // Refetching here rather than in onCreateView means returning to this screen, for example
        // back from ShowBranchInfo, reloads the list.
        getBranches();
    }
    //endregion

    //region Events
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        {
            getSuperActivity().setTitle(R.string.title_branches);
        }

        // With a null parent, layout attributes on the root of R.layout.list are not resolved
        // against container.
        View root = inflater.inflate(R.layout.list, null, false);
        {
            // The swipe layout is disabled so pull-to-refresh is off; refreshing happens only
            // through onResume.
            root.findViewById(R.id.swipe_layout).setEnabled(false);
            list = root.findViewById(R.id.list);
            {
                list.setLayoutManager(new LinearLayoutManager(getContext()));
                list.setAdapter(listAdapter);
            }
        }
        {
            // Seeds the position before the first fetch completes, so the first load can already
            // sort by distance.
            if (getSuperActivity().getCurrentLocation() != null) {
                latitude = getSuperActivity().getCurrentLocation().getLatitude();
                longitude = getSuperActivity().getCurrentLocation().getLongitude();
            }

            // Replaces any listener the activity held, so only this fragment reacts to location
            // updates while it is the one registered.
            getSuperActivity().setMyLocationListener(new SuperActivity.MyLocationListener() {
                @Override
                public void onLocationChanged() {
                    if (getSuperActivity().getCurrentLocation() != null) {
                        latitude = getSuperActivity().getCurrentLocation().getLatitude();
                        longitude = getSuperActivity().getCurrentLocation().getLongitude();

                        // Re-sorts whatever rows the adapter already holds. If the list is still
                        // empty, the loop does nothing, and the next getBranches sorts by distance
                        // because latitude is now set.
                        List<Branch> branchList = listAdapter.getValues();
                        for (Branch branch : branchList) {
                            // Branches without coordinates are placed at the end
                            if (branch.getLatitude() == null ||
                                    branch.getLongitude() == null)
                                branch.setDistance(9.9999999999E10);
                            else {
                                // Double.parseDouble throws NumberFormatException if a stored
                                // coordinate string is not numeric.
                                double distance = calcDistance(latitude, longitude,
                                        Double.parseDouble(branch.getLatitude()),
                                        Double.parseDouble(branch.getLongitude()));
                                branch.setDistance(distance);
                            }
                        }
                        // Ascending distance. Rows at 9.9999999999E10 stay last unless a real
                        // distance exceeds that value.
                        Collections.sort(branchList, new Comparator<Branch>() {
                            @Override
                            public int compare(Branch lhs, Branch rhs) {
                                return Double.compare(lhs.getDistance(), rhs.getDistance());
                            }
                        });

                        listAdapter.newList(branchList);
                    }
                }
            });
            // Called after the listener is registered, so updates that start here are delivered to
            // it.
            getSuperActivity().startUpdatesButtonHandler();
        }

        return root;
    }
    //endregion

    //region Methods
    private void getBranches() {
        ApiController.
                getBranches(getContext(), new MyOnComplete<RespGetBranches>(getSuperActivity()) {
                    @Override
                    public void onSuccess(RespGetBranches objects) {
                        // Only header code 200 is treated as success; any other code goes to
                        // onError with the server's code and message.
                        if (objects.getHeader().getErrorCode() == 200) {
                            listAdapter.clear();

                            // Distance order needs both coordinates. Example: a user at a known
                            // location sees the nearest branch first, while a user with no fix yet
                            // sees branches sorted by name.
                            if (latitude != null && longitude != null) {
                                for (Branch branch : objects.getBranchList()) {
                                    // Branches without coordinates are placed at the end
                                    if (branch.getLatitude() == null ||
                                            branch.getLongitude() == null)
                                        branch.setDistance(9.9999999999E10);
                                    else {
                                        double distance = calcDistance(latitude, longitude,
                                                Double.parseDouble(branch.getLatitude()),
                                                Double.parseDouble(branch.getLongitude()));
                                        branch.setDistance(distance);
                                    }
                                }
                                // Sorts the response list in place before handing it to the
                                // adapter.
                                Collections.sort(objects.getBranchList(), new Comparator<Branch>() {
                                    @Override
                                    public int compare(Branch lhs, Branch rhs) {
                                        return Double.compare(lhs.getDistance(), rhs.getDistance());
                                    }
                                });
                            } else {
                                // Plain String.compareTo order, so it is case-sensitive and a null
                                // name in the compared language throws NullPointerException.
                                Collections.sort(objects.getBranchList(), new Comparator<Branch>() {
                                    @Override
                                    public int compare(Branch lhs, Branch rhs) {
                                        if (isLocalEnglish())
                                            return lhs.getNameEn().compareTo(rhs.getNameEn());
                                        else
                                            return lhs.getNameAr().compareTo(rhs.getNameAr());
                                    }
                                });
                            }

                            listAdapter.newList(objects.getBranchList());
                        } else {
                            onError(objects.getHeader().getErrorCode(), objects.getHeader().getErrorMessage());
                        }
                    }
                });
    }
    //endregion
}
