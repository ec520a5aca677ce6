package com.calsavik.android.lib.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calsavik.android.lib.R;

/**
 * Base activity: the toolbar, the snackbar parent and one shared loading dialog.
 */
public class SuperActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private MaterialDialog loadingDialog;

    private boolean flagShow = true;

    /**
     * Uses R.id.toolbar of the current content view as the support action bar.
     */
    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public SuperActivity getThis() {
        return this;
    }

    public void setFlagShow(boolean flagShow) {
        this.flagShow = flagShow;
    }

    /**
     * The content view's parent, where snackbars are shown.
     */
    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.message_loading));
    }

    /**
     * One indeterminate dialog is reused; a call while it shows only changes its text.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        }
        loadingDialog.setContent(message);
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
