/*
 * Runs the main screen: a navigation drawer of eight items, a fragment container and a floating
 * action button. A drawer tap goes through the click listener, which checks sign-in for some
 * items, records the position in currentFragmentPosition and passes the fragment from
 * mFragmentIndexing to setFragment, which clears the back stack so it becomes the only entry.
 * onBackPressed relies on that single-entry layout to go home or apply the double-press exit. A
 * notification payload in the launch intent, or the tip-of-the-day item, shows the tip dialog, and
 * onConfigurationChanged re-applies the stored language.
 */
package com.evdevik.android.pharmacy.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.fragments.AboutUs;
import com.evdevik.android.pharmacy.fragments.Ask;
import com.evdevik.android.pharmacy.fragments.Branches;
import com.evdevik.android.pharmacy.fragments.FindItem;
import com.evdevik.android.pharmacy.fragments.Offers;
import com.evdevik.android.pharmacy.fragments.PrescriptionOrder;
import com.evdevik.android.pharmacy.fragments.Profile;
import com.evdevik.android.pharmacy.fragments.Signin;
import com.evdevik.android.pharmacy.object.json.GcmData;
import com.evdevik.android.pharmacy.object.json.PhAdvice;
import com.evdevik.android.pharmacy.object.response.RespList;
import com.evdevik.android.pharmacy.services.ApiController;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.fragment.SupportApplicationFragment;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.ImageUtility;

import java.util.Locale;

public class MainActivity extends SuperActivity implements Common, ChangeFragment {

    /**
     * Built once in initDrawer; onBackPressed and the click listener both use it, so it must exist
     * before either runs.
     */
    private Drawer drawer;

    private MaterialDialog themeDialog;

    // tracker which item position when user click on it to open fragment  what's index of it
    private SparseArray<Fragment> mFragmentIndexing = new SparseArray<>();

    private FloatingActionButton floatingActionButton;
    private MaterialDialog languageDialog;

    /**
     * Drawer position of the screen last opened from the drawer; -1 means none, so any tap passes
     * the change check in the click listener.
     */
    private int currentFragmentPosition = -1;

    /**
     * Set by the first back press on home and cleared by a delayed task after 2000 ms; a second
     * press while it is true finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // init passes getToolbar() to the drawer builder, so the toolbar setup runs first.
        initToolBar();
        // init ends by selecting drawer position 0, which with the drawer's default fires the
        // click listener and opens Offers as the first fragment.
        init();

        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearStack is false, so the order screen goes on top of the current one and back
                // returns to it.
                setFragment(new PrescriptionOrder(), null, false);
            }
        });

        // Payload from the launching intent; type "1" shows its text in the tip dialog over the
        // home screen.
        data = getIntent().getParcelableExtra("data");
        if(data!= null && data.getType().equals("1")){
            setFlagShow(false);
            showDailyDialog(data.getText());
        }

    }
    GcmData data;
    @Override
    public void setFragment(Fragment fragment, Bundle bundle, boolean clearStack) {
        // A null fragment is ignored. For example, drawer position 2 has no entry in
        // mFragmentIndexing, so get(2) gives null and nothing is shown or popped.
        if (fragment != null) {
            // POP_BACK_STACK_INCLUSIVE with a null name pops every entry, so the new fragment
            // becomes the root.
            if (clearStack) {
                getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            // The first fragment is added and later ones replace the container's content. Both are
            // put on the back stack under the class's simple name, so even the root counts as one
            // entry, and onBackPressed checks for a count of 1.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }

        }

    }

    @Override
    public void removeCurrentFragment() {
        // Pops only the top entry; if that is the root, the container is left empty.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public FloatingActionButton getFloatingActionButton() {
        return this.floatingActionButton;
    }

    @Override
    public void returnToHome() {
        // Clears the stack so home becomes the single entry, and back from it follows the exit
        // rule. Home is the drawer's position now, so a tap on the entry left passes the change
        // check.
        setFragment(new Offers(), null, true);
        currentFragmentPosition = 0;
    }


    @Override
    public void onBackPressed() {

        // An open drawer takes the back press first, so back never changes the screen while the
        // drawer is showing.
        if (drawer.isDrawerOpen()) {

            drawer.closeDrawer();

        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // With one entry left, the first fragment the manager holds is treated as the shown
            // one. If it is not Offers, selecting position 0 opens home through the click listener
            // instead of popping to an empty container.
            if (!(getSupportFragmentManager().getFragments().get(0) instanceof Offers)) {
                // in case that current fragment isn't home fragment then go to it.
                drawer.setSelectionAtPosition(0);
            } else {
                if (doubleBackToExitPressedOnce) {
                    finish();
                } else {
                    doubleBackToExitPressedOnce = true;
                    // First press on home: it only warns, and arms the flag for 2000 ms.
                    Toast.makeText(this, getString(R.string.message_exit_app), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }

            }

        } else {
            // With more than one entry, the default pops the top fragment, for example leaving the
            // order screen to return to the screen under it.
            super.onBackPressed();
        }


    }
    /**
     * Re-applies the stored language (key_local, default "en") so a system configuration change
     * does not replace the app's chosen locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the locale is set on a fresh Configuration. For example, a stored "ar" gives new
        // Locale("ar"), which also becomes the process default through Locale.setDefault.
        Locale locale;
        Configuration config;
        Log.e("location-updates-sample","onConfigurationChanged");
        String text = ((Name) getApplication()).getAppPreferences().
                getStringPreferences(R.string.key_local, "en");
        Log.e("location-updates-sample",text );
        config = new Configuration();
        locale= new Locale(text);
        Locale.setDefault(locale);
        config.locale = locale;
        getResources().updateConfiguration(config,
                getApplicationContext().getResources().getDisplayMetrics());
        super.onConfigurationChanged(config);
    }

    /**
     * Indexing is filled before the selection because the click listener fired by
     * setSelectionAtPosition(0) reads mFragmentIndexing; done in the other order, get(0) would be
     * null and no screen would open.
     */
    public void init() {

        initDrawer();

        initFragmentIndexing();

        drawer.setSelectionAtPosition(0);

    }

    /**
     * The eight items take positions 0 to 7 in the order added, and these positions are the keys
     * used by mFragmentIndexing and the click listener.
     */
    private void initDrawer() {

        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(getToolbar())
                .addDrawerItems(

                        new PrimaryDrawerItem().withName(R.string.title_home)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_home_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_branches)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_place_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_tip_of_the_day)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_local_florist_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_inquiries)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_email_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_find_item)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_search_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_about_us)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_people_black_24dp, getResources().getColor(R.color.accent))),

                        new PrimaryDrawerItem().withName(R.string.title_profile)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_person_black_24dp, getResources().getColor(R.color.accent))),
                        new PrimaryDrawerItem().withName(R.string.title_settings)
                                .withIcon(ImageUtility.getTintDrawable(this, R.drawable.ic_settings_black_24dp, getResources().getColor(R.color.accent)))
                )

                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Closed first on every tap, including taps that open nothing.
                        drawer.closeDrawer();

                        // A tap on the position already shown is ignored, so the screen is not
                        // rebuilt.
                        if (currentFragmentPosition != position) {
                            // The tip is fetched asynchronously and only its first list item is
                            // shown; a null or empty list shows nothing. The flow then records
                            // position 2 and calls setFragment with null, so the previous screen
                            // stays visible, and tapping the tip again is ignored until another
                            // item is chosen.
                            if(position == 2){
                                ApiController.getAdvice(getThis(), new MyOnComplete<RespList<PhAdvice>>(getThis()){
                                    @Override
                                    public void onSuccess(RespList<PhAdvice> data) {
                                        if(data.getList()!= null && data.getList().size()>0){
                                           PhAdvice advice = data.getList().get(0);
                                            showDailyDialog(advice.getText());
                                        }
                                    }
                                });
                            }
                            AppPreferences appPreferences = ((Name) MainActivity.this.getApplication()).getAppPreferences();
                            // Find item (4) and Profile (6) need a stored API token; without one,
                            // Sign-in opens instead and the position is reset to none, so a later
                            // tap, home included, passes the change check again.
                            if (position == 6) {
                                // Null and empty are both treated as signed out.
                                String token = appPreferences.getStringPreferences(R.string.key_api_token, "");
                                if (token == null || token.isEmpty()) {

                                    setFragment(new Signin(), null, true);
                                    currentFragmentPosition = -1;
                                    return true;
                                }
                            }
                            if(position == 4){
                                String token = appPreferences.getStringPreferences(R.string.key_api_token, "");
                                if (token == null || token.isEmpty()) {

                                    setFragment(new Signin(), null, true);
                                    currentFragmentPosition = -1;
                                    return true;
                                }
                            }
                            // Recorded before opening, so the change check uses this position on
                            // the next tap.
                            currentFragmentPosition = position;

                            Log.e("location-updates-sample", Integer.toString(position));
                            // The same fragment instance from the map is reused each time its item
                            // is chosen. Clearing the stack leaves each drawer screen as the
                            // single entry that onBackPressed expects.
                            setFragment(mFragmentIndexing.get(position), null, true);
                        }

                        // Returning true marks the click as handled.
                        return true;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(final View drawerView, float slideOffset) {
                        // Posted on each slide callback, so the keyboard is hidden about 5 ms
                        // after the drawer moves; dragging it posts many such tasks.
                        drawerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) drawerView.getContext()
                                        .getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                            }
                        }, 5);
                    }
                })
                .withDrawerGravity(getResources().getInteger(R.integer.gravity))
                .withDrawerLayout(R.layout.material_drawer)
        ;

        drawer = builder.build();
        // Shows the drawer toggle icon in the toolbar.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

    }

    /**
     * Keys are drawer positions. Position 2 has no entry because the tip item shows a dialog
     * instead of a screen, and 7 uses a fragment from the shared library.
     */
    private void initFragmentIndexing() {
        mFragmentIndexing.put(0, new Offers());
        mFragmentIndexing.put(1, new Branches());
        mFragmentIndexing.put(3, new Ask());
        mFragmentIndexing.put(4, new FindItem());
        mFragmentIndexing.put(5, new AboutUs());
        mFragmentIndexing.put(6, new Profile());
        mFragmentIndexing.put(7, new SupportApplicationFragment());
    }

    /**
     * Built on first use and reused for every later tip.
     */
    private MaterialDialog dailyDialog;

    private void showDailyDialog(String message){

        if(dailyDialog == null){
            dailyDialog = new  MaterialDialog.Builder(this)
                    .titleColorRes(R.color.white)
                    .contentColorRes(R.color.white)
                    .backgroundColorRes(R.color.primary)
                    .title(R.string.title_tip_of_the_day)
                    .positiveColorRes(R.color.accent)
                    .autoDismiss(true)
                    .positiveText(R.string.button_close)
                    .build();
        }
        // While the dialog is showing, a new message is dropped. For example, if a notification
        // tip is open, the tip fetched from the drawer does not replace it.
        if (!dailyDialog.isShowing()) {
            dailyDialog.setContent(message);
            dailyDialog.show();
        }

    }

}
