/*
 * Walks the prescription order flow with a signed-in user whose stored UserInfo gives a mobile
 * number and favourite branch 3. orderScreen adds Aspirin through the search and item screens,
 * then opens PrescriptionOrder from the floating action button; a second add still leaves one row
 * in the local DAO store. One test picks a generated 1600x1200 photo through the image picker and
 * checks its stored path and a thumbnail no wider than 400. It then sends through FinishOrder and
 * waits for the server to hold the order with one file and for both local stores to empty. Another
 * sends without photos and checks nothing was uploaded, and the last two check the empty order's
 * add button and a single-image upload that returns to Offers.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.database.DAO;
import com.evdevik.android.pharmacy.fragments.FindItem;
import com.evdevik.android.pharmacy.fragments.FinishOrder;
import com.evdevik.android.pharmacy.fragments.Offers;
import com.evdevik.android.pharmacy.fragments.PrescriptionOrder;
import com.evdevik.android.pharmacy.fragments.PrescriptionOrderImage;
import com.evdevik.android.pharmacy.fragments.ShowItemInfo;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Jobs 11 and 12: the item screen adds its item to the order once, a prescription order with picked
 * photos goes as an upload (its thumbnail sampled down), one without photos by the API, and a single
 * image upload closes its screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionOrderTest extends AppTest {

    /** Lays the list out, so that it binds its rows. */
    private static <T extends View> T laidOut(T view) {
        // A fixed 720x1000 size, so the RecyclerView has bound its rows before texts or getChildAt
        // reads them.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1000);
        return view;
    }

    /** Find item "asp", open the result and add it to the order from the item screen's menu, twice. */
    private static void addAspirin(MainActivity activity) throws Exception {
        openDrawerItem(activity, 4);
        View find = current(activity).getView();
        ((EditText) find.findViewById(R.id.code_edt)).setText("asp");
        find.findViewById(R.id.find_btn).performClick();
        LinearLayout results = find.findViewById(R.id.layout);
        waitFor("results", () -> texts(results).contains("Aspirin 100 mg"));
        results.getChildAt(0).performClick();
        ShowItemInfo info = (ShowItemInfo) current(activity);
        waitFor("item", () -> info.getItemInfo() != null);
        // The item screen's add action is the toolbar menu item with id 1.
        MenuItem add = activity.getToolbar().getMenu().findItem(1);
        assertEquals(activity.getString(R.string.button_add_item), add.getTitle().toString());
        shadowOf(activity).clickMenuItem(1);
        assertEquals(activity.getString(R.string.message_done), snackbar(activity));
        // Adding the same item a second time must not add a second row to the local store.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(1, DAO.getItemEntityList(activity).size());
    }

    private MainActivity orderScreen() throws Exception {
        signedIn("ann@example.com");
        // The stored UserInfo supplies the finish form's prefilled mobile number and favourite
        // branch 3.
        new AppPreferences(RuntimeEnvironment.getApplication()).putObject("UserInfo", new Gson().fromJson(
                "{\"email\":\"ann@example.com\",\"mobile\":\"0791234567\",\"favBranch\":3}", UserInfo.class));
        MainActivity activity = startMain();
        addAspirin(activity);
        // With an item in the order, the floating action button opens PrescriptionOrder.
        activity.getFloatingActionButton().performClick();
        assertTrue(current(activity) instanceof PrescriptionOrder);
        RecyclerView items = laidOut(current(activity).getView().findViewById(R.id.list));
        // Only the first text is compared, since other views in the list may add more texts after
        // the item.
        assertEquals(Collections.singletonList("Aspirin 100 mg"), texts(items).subList(0, 1));
        return activity;
    }

    /** A real 1600x1200 PNG, a camera photo's size, in the shared Pictures folder. */
    private static File picture(String name) throws Exception {
        // The picker must list this file first, so it is written to the public Pictures folder.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File file = new File(pictures, name);
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Send on the order screen, then check the finish screen's prefilled form and send. */
    private static void finish(MainActivity activity) throws InterruptedException {
        // Menu item 2 on the order screen moves to FinishOrder, and the same id on FinishOrder
        // sends the order.
        shadowOf(activity).clickMenuItem(2);
        FinishOrder finish = (FinishOrder) current(activity);
        Spinner branches = finish.getView().findViewById(R.id.branch_spinner);
        waitFor("branches", () -> branches.getAdapter().getCount() == 7);
        // favBranch 3 from UserInfo must come out selected at position 2 of the seven entries.
        assertEquals(2, branches.getSelectedItemPosition());
        assertEquals("0791234567", ((EditText) finish.getView().findViewById(R.id.mobile_edt)).getText().toString());
        shadowOf(activity).clickMenuItem(2);
    }

    @Test
    public void anOrderWithAPickedPhotoGoesAsAnUploadAndClearsTheStore() throws Exception {
        File photo = picture("rx.png");
        MainActivity activity = orderScreen();
        current(activity).getView().findViewById(R.id.take_photo_btn).performClick();
        // The button starts the picker for a result; the shadow records the intent instead of
        // launching it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's views are reached by position: the first child of the content root holds
        // the list at index 0 and the done button at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        // Clicks the first listed image, which is the file written above.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        root.getChildAt(1).performClick();
        // The picker's result code and intent are passed back by hand to the activity that asked
        // for them.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(photo.getAbsolutePath(), DAO.getImageEntityList(activity).get(0).getImagePath());
        RecyclerView photos = current(activity).getView().findViewById(R.id.photo_list);
        // The thumbnail is loaded after the result arrives, so the list layout and its drawable
        // are polled together.
        waitFor("thumbnail", () -> laidOut(photos).getChildCount() == 1
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);
        // A width of at most 400 from a source 1600 wide shows the image was sampled down by a
        // factor of 4 or more.
        assertTrue(((BitmapDrawable) ((ImageView) photos.getChildAt(0).findViewById(R.id.img)).getDrawable())
                .getBitmap().getWidth() <= 400);

        finish(activity);
        // Both the server's order and the emptied image store are awaited, since either can lag
        // behind the other.
        waitFor("upload", () -> server.orders().size() == 1 && DAO.getImageEntityList(activity).isEmpty());
        JsonObject order = server.orders().get(0);
        assertEquals("ASP100", order.getAsJsonArray("itemCodeList").get(0).getAsString());
        // Branch 3 here comes from the stored UserInfo, carried through the finish form.
        assertEquals(3, order.get("favBranch").getAsInt());
        assertEquals(1, order.getAsJsonArray("files").size());
        assertTrue(DAO.getItemEntityList(activity).isEmpty());
    }

    @Test
    public void anOrderWithoutPhotosGoesByTheApi() throws Exception {
        MainActivity activity = orderScreen();
        finish(activity);
        waitFor("order", () -> server.orders().size() == 1 && DAO.getItemEntityList(activity).isEmpty());
        assertEquals("0791234567", server.orders().get(0).get("mobile").getAsString());
        // An order without photos must leave the server's upload list empty.
        assertTrue(server.uploadedFiles().isEmpty());
    }

    @Test
    public void theAddButtonOfAnEmptyOrderOpensFindItem() throws Exception {
        signedIn("ann@example.com");
        MainActivity activity = startMain();
        activity.getFloatingActionButton().performClick();
        // With no items, the order screen shows its add button, and that button leads to FindItem.
        View add = current(activity).getView().findViewById(R.id.add_item_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertTrue(current(activity) instanceof FindItem);
    }

    @Test
    public void aSingleImageUploadClosesItsScreenWhenDone() throws Exception {
        signedIn("ann@example.com");
        MainActivity activity = startMain();
        Bundle args = new Bundle();
        // The screen is opened straight on one picture's path under StaticValues.IMAGE_PATH,
        // without the picker.
        args.putString(StaticValues.IMAGE_PATH, picture("single.png").getAbsolutePath());
        activity.setFragment(new PrescriptionOrderImage(), args, false);
        assertTrue(current(activity) instanceof PrescriptionOrderImage);
        // Menu item 1 sends the image, and the screen returning to Offers marks the upload as
        // done.
        shadowOf(activity).clickMenuItem(1);
        waitFor("upload", () -> current(activity) instanceof Offers);
        assertEquals(".jpg", server.orders().get(0).get("ext").getAsString());
        assertEquals(1, server.uploadedFiles().size());
    }
}
