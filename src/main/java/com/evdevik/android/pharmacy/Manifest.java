package com.evdevik.android.pharmacy;

public final class Manifest {
  /**
   * Generated; the permission name is prefixed with the application id, not this package name.
   */
  public static final class permission {
    /**
     * Permission to receive remote notifications from Google Play Services
     */
    public static final String C2D_MESSAGE = "com.evdevik.android.mize.permission.C2D_MESSAGE";
  }
}
