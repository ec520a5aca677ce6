/*
 * Stand-in for net.gotev:uploadservice (not served in the form the app calls): the texts and icon
 * of the notification that MultipartUploadRequest shows while it uploads.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {

    int icon = android.R.drawable.stat_sys_upload;
    String title = "";
    String inProgressMessage = "";
    String completedMessage = "";
    String errorMessage = "";
    boolean clearOnAction;
    boolean ringToneEnabled;

    public UploadNotificationConfig setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UploadNotificationConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setInProgressMessage(String message) {
        this.inProgressMessage = message;
        return this;
    }

    public UploadNotificationConfig setCompletedMessage(String message) {
        this.completedMessage = message;
        return this;
    }

    public UploadNotificationConfig setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public UploadNotificationConfig setClearOnAction(boolean clearOnAction) {
        this.clearOnAction = clearOnAction;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(boolean ringToneEnabled) {
        this.ringToneEnabled = ringToneEnabled;
        return this;
    }
}
