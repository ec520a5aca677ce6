/*
 * On each process start, seeds preferences before any screen runs. It writes fixed client and
 * app-key strings and the package's version name and code. It sets language to "en" and theme to
 * "1" only when no value is stored yet. It then applies the stored language to the resource
 * configuration and to the process default Locale.
 */
package com.calsavik.android.lib;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class Name extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.putStringPreferences(R.string.key_client,"NAME");

        appPreferences.putStringPreferences(R.string.key_app_key,"KEY");

        try {

            // getPackageInfo can throw NameNotFoundException. The catch lets startup continue
            // without the version entries.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appPreferences.putStringPreferences(R.string.key_version, pInfo.versionName);
            appPreferences.putIntPreferences(R.string.key_version_code, pInfo.versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //language
        String language = appPreferences.getStringPreferences(R.string.key_local, null);
        if (language == null) {
            language = "en";
            appPreferences.putStringPreferences(R.string.key_local, language);
        }

        Configuration config = getApplicationContext().getResources().getConfiguration();
        // A stored "fr" gives new Locale("fr"). A stored empty string falls back to the device's
        // current default locale.
        if (!TextUtils.isEmpty(language)) {
            config.locale = new Locale(language);
        } else {
            config.locale = Locale.getDefault();
        }
        getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        // Setting the process default too means later locale-dependent formatting matches the
        // resources.
        Locale.setDefault(config.locale);

        //theme
        String theme = appPreferences.getStringPreferences(R.string.key_theme, null);
        // EditDetailView reads this key with the same "1" fallback.
        if (theme == null) {
            theme = "1";
            appPreferences.putStringPreferences(R.string.key_theme, theme);
        }

    }
}
