/*
 * Exposes the host's floating action button and toolbar; MainActivity returns its own button and
 * inherits the toolbar getter.
 */
package com.evdevik.android.pharmacy.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;

public interface Common {

    FloatingActionButton getFloatingActionButton();
    Toolbar getToolbar();

}
