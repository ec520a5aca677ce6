/*
 * Splash screen that shows a layout for 2000 ms, then finishes itself and starts MainActivity, so
 * the splash is not left on the back stack. Pressing back cancels the pending launch.
 */
package com.evdevik.android.pharmacy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.evdevik.android.pharmacy.R;

public class Checker extends AppCompatActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Dark);

        setContentView(R.layout.activity_splash2);

            // The delay runs on this activity's handler; onBackPressed and onDestroy remove this
            // same runnable.
            handler.postDelayed(runnable,2000);

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
            startActivity(new Intent(Checker.this,MainActivity.class));
        }
    };


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own launch, so this instance's pending one is dropped.
        handler.removeCallbacks(runnable);
    }
}
