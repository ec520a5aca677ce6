/*
 * Sets up process-wide services when the application starts, and keeps the preferences store that
 * activities reach by casting getApplication() to this class. onCreate runs the parent setup,
 * initializes the Facebook SDK, and writes the server address, API name, client and app key from
 * string resources into preferences. It then logs whether a token is stored and the stored
 * language, and configures the shared image loader. isGooglePlayServicesAvailable is a static
 * check that needs no instance.
 */
package com.evdevik.android.pharmacy;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calsavik.android.lib.AppPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class Name extends com.calsavik.android.lib.Name {


    /**
     * Created in onCreate; getAppPreferences returns null if it is called before that.
     */
    private AppPreferences appPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        appPreferences = new AppPreferences(getApplicationContext());

        // These four values are copied from resources on every start and overwrite whatever is
        // stored under the same keys, so a changed resource value takes effect on the next launch.
        appPreferences.putStringPreferences(getString(R.string.key_server_ip), getString(R.string.value_server_ip));
        appPreferences.putStringPreferences(getString(R.string.key_api_name), getString(R.string.value_api_name));
        appPreferences.putStringPreferences(getString(R.string.key_client), getString(R.string.value_client));
        appPreferences.putStringPreferences(getString(R.string.key_app_key), getString(R.string.value_app_key));



        // only whether a token is stored is logged, never the token itself
        Log.e("firebase token", "non".equals(appPreferences.getStringPreferences(Constant.CURRENT_TOKEN, "non")) ? "non" : "present");
        Log.e("App Local: ", appPreferences.getStringPreferences(R.string.key_local, "non"));

       // Default options for each display call: images are kept in both the memory cache and the
       // disk cache.
       DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 50 * 1024 * 1024 gives 52,428,800 bytes of disk cache. Cached files are named by an MD5
        // of the image URI, only one size per image is kept in memory, and LIFO order loads the
        // most recently queued image first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // The singleton must be initialized before any display call, and the application's
        // onCreate runs before any activity starts.
        ImageLoader.getInstance().init(config.build());

    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    /**
     * Returns true only when Play Services reports SUCCESS; any other status gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }
}
