/*
 * Stand-in for com.gun0912:tedpicker (not served): the picker's title and how many images may be
 * ticked.
 */
package com.gun0912.tedpicker;

public class Config {

    int toolbarTitleRes;
    int selectionLimit = Integer.MAX_VALUE;

    public void setToolbarTitleRes(int toolbarTitleRes) {
        this.toolbarTitleRes = toolbarTitleRes;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }
}
