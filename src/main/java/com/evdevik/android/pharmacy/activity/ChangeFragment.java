/*
 * Contract for swapping, popping or resetting the shown fragment; MainActivity implements it on
 * its fragment container.
 */
package com.evdevik.android.pharmacy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ChangeFragment {

    void setFragment(Fragment fragment, Bundle bundle, boolean clearStack);


    void removeCurrentFragment();

    void returnToHome();

}
