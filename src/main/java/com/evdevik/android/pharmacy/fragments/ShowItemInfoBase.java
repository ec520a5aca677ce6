/*
 * Shows one pharmacy item and the branches that stock it. The item code comes from the fragment
 * arguments and is fetched through ApiController, and the callback stores the first result in
 * itemInfo. It then fills the image, name, price and title, and builds the branch rows through
 * sortList and fillData. itemInfo stays null until that response arrives, so the add-to-order menu
 * action and the location listener do nothing before then. The branch list is sorted in place, by
 * name when no location is known, or by distance from the current location with at most five rows
 * shown. A later location change re-sorts and rebuilds the rows.
 */
package com.evdevik.android.pharmacy.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.MyErrorCode;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.SuperActivity;
import com.evdevik.android.pharmacy.database.Contract;
import com.evdevik.android.pharmacy.database.DAO;
import com.evdevik.android.pharmacy.object.json.PhItemInfo;
import com.evdevik.android.pharmacy.object.json.PhWarehouse;
import com.evdevik.android.pharmacy.object.response.RespList;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.NumberUtility;
import com.calsavik.android.lib.tools.UrlBuilder;
import com.calsavik.android.lib.tools.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowItemInfoBase extends SuperFragment
{
    public static final String TAG = ShowItemInfoBase.class.getName();
    public static final int FRAGMENT_NUMBER = 11;

    private View view;
    private PhItemInfo itemInfo;
    private LinearLayout branchesLayout;
    private ImageView image;
    private EditText nameEdt;
    private EditText priceEdt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title is cleared here and replaced with the localized item name once the response
        // arrives.
        getSuperActivity().setTitle("");
        view = inflater.inflate(R.layout.fragment_show_item_info, null);
        branchesLayout = ButterKnife.findById(view, R.id.branches_layout);
        image = ButterKnife.findById(view, R.id.image);
        // If the arguments hold no item code, no request is made and the screen stays empty, with
        // itemInfo left null.
        String item = getArguments().getString(StaticValues.ITEM);
        if (item != null)
        {
            getItemData(item);
        }
        // Paired with stopUpdatesButtonHandler in onDestroyView, so the handler runs only while
        // this view exists.
        getSuperActivity().startUpdatesButtonHandler();
        // The listener can fire before the item has loaded, which is why it checks itemInfo before
        // re-sorting the branches by the new location.
        getSuperActivity().setMyLocationListener(new SuperActivity.MyLocationListener()
        {
            @Override
            public void onLocationChanged()
            {
                if (itemInfo != null)
                {
                    sortList();
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add button never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Menu item id 1 is the id onOptionsItemSelected checks for.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.button_add_item)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Adds the shown item to the prescription order once it has loaded; an item already in the
        // order is not added twice.
        if (item.getItemId() == 1 && itemInfo != null)
        {
            // The lookup is by item code, and the snackbar below shows on both paths, so adding
            // the same item again still reports success.
            if (DAO.getItemEntity(getContext(), itemInfo.getCode()) == null)
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Contract.PrescriptionOrderItemsTable.ITEM_CODE, itemInfo.getCode());
                contentValues.put(Contract.PrescriptionOrderItemsTable.NAME_AR, itemInfo.getNameAR());
                contentValues.put(Contract.PrescriptionOrderItemsTable.NAME_EN, itemInfo.getNameEn());
                contentValues.put(Contract.PrescriptionOrderItemsTable.PRICE, itemInfo.getPrice());
                contentValues.put(Contract.PrescriptionOrderItemsTable.IMAGE_LINK, itemInfo.getImageLink());
                // Inserts through the content resolver at the prescription order items URI. The
                // row holds the code, both names, the price and the image link as they came from
                // the server.
                getContext().getContentResolver().insert(Contract.PrescriptionOrderItemsTable.CONTENT_URI, contentValues);
            }
            Utility.showSnackBar(getSuperActivity(), R.string.message_done);
        }
        // Every item, including id 1, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getSuperActivity().stopUpdatesButtonHandler();
    }

    /**
     * Shows a loading dialog and requests the item by code. The result code picks the branch: 200
     * fills the screen, NOT_FOUND shows a snackbar, and any other code goes to onError. The dialog
     * is dismissed after the switch on each of these paths. A 200 reply with an empty list changes
     * nothing on screen.
     */
    private void getItemData(String itemId)
    {
        getSuperActivity().showLoadingDialog(getString(R.string.message_search));
        ApiController.getItemData(getContext(), itemId, new MyOnComplete<RespList<PhItemInfo>>(getSuperActivity())
        {
            @Override
            public void onSuccess(RespList<PhItemInfo> response)
            {
                switch (response.getHeader().getErrorCode())
                {
                    case 200:
                    {

                        if (response.getList().size() > 0)
                        {
                            // Only the first element of the list is used, and it becomes the
                            // shared itemInfo read by the menu, sortList and fillData.
                            itemInfo = response.getList().get(0);
                            // The image is loaded only when the link ends in .jpg or .png, in any
                            // letter case. For example, "items/a.PNG" is loaded, while a null link
                            // or "items/a.gif" shows the app logo instead.
                            if (itemInfo.getImageLink() != null && (itemInfo.getImageLink().toLowerCase().endsWith(".jpg") || itemInfo.getImageLink().toLowerCase().endsWith(".png")))
                            {
                                // The server address comes from the stored IP preference, with an
                                // empty default, combined with http, port 8081 and the item's link
                                // as the path.
                                String imageUrl = new UrlBuilder()
                                        .setSchema("http")
                                        .setIpAddress(new AppPreferences(getContext()).getStringPreferences(R.string.key_server_ip, ""))
                                        .setPort("8081")
                                        .appendPath(itemInfo.getImageLink())
                                        .build();
                                ImageLoader.getInstance().displayImage(imageUrl, image);
                                // Setting the height to the current width makes the image area
                                // square.
                                ViewGroup.LayoutParams layout = image.getLayoutParams();
                                layout.height = image.getWidth();
                                image.setLayoutParams(layout);

                            }
                            else
                            {
                                image.setImageResource(R.drawable.img_logo);
                            }
                            String name;
                            // Arabic is the default, and the English name is used only when
                            // isLocalEnglish is true.
                            if (!isLocalEnglish())
                            {
                                name = itemInfo.getNameAR();
                            }
                            else
                            {
                                name = itemInfo.getNameEn();

                            }
                            getActivity().setTitle(name);

                            Float price = itemInfo.getPrice();
                            // A null or empty name leaves the name field as inflated.
                            if (name != null && !name.isEmpty())
                            {
                                ((EditText) view.findViewById(R.id.name_edt)).setText(name);
                            }

                            // A null price shows the fixed text 0.000 in place of a formatted
                            // value.
                            if (price != null)
                            {
                                ((EditText) view.findViewById(R.id.price_edt)).setText(NumberUtility.formatNumber(price, NumberUtility.THREE));
                            }
                            else
                            {
                                ((EditText) view.findViewById(R.id.price_edt)).setText("0.000");
                            }
                            Log.v(TAG, String.format("branch list size: %d", itemInfo.getWarehousesList().size()));
                            // With no warehouses, a single row shows the not-available message,
                            // with its pin and divider hidden. sortList would draw nothing for an
                            // empty list.
                            if (itemInfo.getWarehousesList().size() == 0)
                            {
                                View itemView = getSuperActivity().getLayoutInflater().inflate(R.layout.item_branch, branchesLayout, false);
                                ImageButton imageButton = ButterKnife.findById(itemView, R.id.image);
                                imageButton.setVisibility(View.GONE);
                                TextView text = ButterKnife.findById(itemView, R.id.text1);
                                text.setText(getString(R.string.message_not_available));

                                ButterKnife.findById(itemView, R.id.divider).setVisibility(View.GONE);
                                branchesLayout.addView(itemView);
                            }
                            else
                            {
                                // sortList clears branchesLayout before adding rows, so the later
                                // call does not duplicate them.
                                sortList();
                            }

                            if (isLocalEnglish())
                            {
                                getSuperActivity().setTitle(itemInfo.getNameEn());
                            }
                            else
                            {
                                getSuperActivity().setTitle(itemInfo.getNameAR());
                            }
                            sortList();
                        }


                    }
                    break;

                    case MyErrorCode.NOT_FOUND:
                    {
                        Utility.showSnackBar(getSuperActivity(), R.string.message_not_find_item);
                    }
                    break;

                    default:
                    {
                        onError(response.getHeader().getErrorCode(), response.getHeader().getErrorMessage());
                    }
                }
                getSuperActivity().dismissLoadingDialog();
            }
        });

    }

    @Override
    public int getFragmentNumber()
    {
        return FRAGMENT_NUMBER;
    }

    public PhItemInfo getItemInfo()
    {
        return itemInfo;
    }

    public void setItemInfo(PhItemInfo itemInfo)
    {
        this.itemInfo = itemInfo;
    }

    /**
     * Sorts itemInfo's own warehouse list in place and redraws the rows. With no current location,
     * it sorts by the localized name using String.compareTo and shows every branch. With a
     * location, it sorts by distance and shows at most five. An empty list leaves the layout
     * untouched, including any not-available row.
     */
    private void sortList()
    {
        List<PhWarehouse> branchList = itemInfo.getWarehousesList();
        if (branchList.size() != 0)
        {
            branchesLayout.removeAllViews();
            // getCurrentLocation is read twice more below; the second sort runs only when it is
            // non-null.
            if (getSuperActivity().getCurrentLocation() == null)
            {
                Collections.sort(branchList, new Comparator<PhWarehouse>()
                {
                    @Override
                    public int compare(PhWarehouse lhs, PhWarehouse rhs)
                    {
                        if (isLocalEnglish())
                        {
                            // String.compareTo orders by UTF-16 code units, so this order is
                            // case-sensitive.
                            return lhs.getNameEn().compareTo(rhs.getNameEn());
                        }
                        else
                        {
                            return lhs.getNameAr().compareTo(rhs.getNameAr());
                        }
                    }
                });
                fillData(branchList.size());
            }
            else
            {
                double latitude = getSuperActivity().getCurrentLocation().getLatitude();
                double longitude = getSuperActivity().getCurrentLocation().getLongitude();

                // Each branch gets a distance before sorting, because the comparator below reads
                // only the stored distance.
                for (PhWarehouse branch : branchList)
                {
                    if (branch.getLatitude() == null || branch.getLongitude() == null)
                    {
                        // branches without coordinates go to the end of the list
                        branch.setDistance(99999999999D);
                        continue;
                    }

                    // Branch coordinates are stored as text and parsed here, so they must be
                    // numeric strings. Double.parseDouble throws NumberFormatException otherwise.
                    double distance = calcDistance(latitude, longitude, Double.parseDouble(branch.getLatitude()), Double.parseDouble(branch.getLongitude()));
                    branch.setDistance(distance);
                }

                Collections.sort(branchList, new Comparator<PhWarehouse>()
                {
                    @Override
                    public int compare(PhWarehouse lhs, PhWarehouse rhs)
                    {
                        // Double.compare sorts in ascending order, nearest first.
                        return Double.compare(lhs.getDistance(), rhs.getDistance());
                    }
                });
                // With eight branches, the five nearest are shown. With three, fillData clamps the
                // count to 3.
                fillData(5);
            }
        }
    }

    /**
     * Adds one row for each of the first size warehouses, with size clamped to the list length.
     * Each row shows the localized name and a pin. The pin is tinted accent and opens directions
     * when the branch has both coordinates, and tinted gray with no click action otherwise. Rows
     * are appended, so callers clear the layout first.
     */
    private void fillData(int size)
    {
        if (size > itemInfo.getWarehousesList().size())
        {
            size = itemInfo.getWarehousesList().size();
        }
        for (int i = 0; i < size; i++)
        {
            final PhWarehouse warehouse = itemInfo.getWarehousesList().get(i);
            View itemView = getSuperActivity().getLayoutInflater().inflate(R.layout.item_branch, branchesLayout, false);

            ImageButton imageButton = ButterKnife.findById(itemView, R.id.image);
            TextView text = ButterKnife.findById(itemView, R.id.text1);
            if (isLocalEnglish())
            {
                text.setText(warehouse.getNameEn());
            }
            else
            {
                text.setText(warehouse.getNameAr());
            }
            imageButton.setImageResource(R.drawable.ic_place_black_24dp);
            // Mutated, so each row's tint stays with its own pin.
            imageButton.getDrawable().mutate();
            // Both coordinates are needed; a branch with only one gets the gray, inactive pin.
            if (warehouse.getLatitude() != null && warehouse.getLongitude() != null)
            {
                DrawableCompat.setTint(imageButton.getDrawable(), ContextCompat.getColor(getContext(), R.color.accent));
                imageButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Sends an ACTION_VIEW intent for a maps URL whose daddr parameter is the
                        // branch's latitude and longitude, joined by a comma as the destination.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", warehouse.getLatitude(), warehouse.getLongitude())));
                        startActivity(intent);
                    }
                });
            }
            else
            {
                DrawableCompat.setTint(imageButton.getDrawable(), ContextCompat.getColor(getContext(), R.color.gray_500));
            }

            branchesLayout.addView(itemView);
        }
    }
}
