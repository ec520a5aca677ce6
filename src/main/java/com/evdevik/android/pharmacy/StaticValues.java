/*
 * Shared string key constants, each a short fixed key such as "item" or "path".
 */
package com.evdevik.android.pharmacy;

public interface StaticValues {



    String ITEM = "item";
    String IMAGE_PATH = "path";
    String BRANCH = "branch";
    String SLIDER_POSITION = "sliderPosition";
    String USER_INFO = "UserInfo";
    String PHOTOS_URLS = "photosUrls";


}
