/*
 * Shows short feedback messages to the user and controls the soft keyboard. Every snackbar
 * overload attaches to the activity's root view, does nothing when that view is null, and styles
 * the message text through initTextView. The shorter overloads fill in white message text and an
 * accent-colored action. The keyboard helpers that take a view post their work to run 50 ms later
 * on that view's own queue, going through the system InputMethodManager.
 */
package com.calsavik.android.lib.tools;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavik.android.lib.R;
import com.calsavik.android.lib.activity.SuperActivity;

public class Utility {

    public static void showSnackBar(SuperActivity activity, @StringRes int stringId,
                                    @ColorRes int colorId) {
        // Without a root view there is nothing to anchor the snackbar to, so the message is
        // dropped without notice.
        if (activity.getRootView() != null) {
            Snackbar snackbar = Snackbar
                    .make(activity.getRootView(), stringId, Snackbar.LENGTH_LONG);
            initTextView(activity, colorId, snackbar);
            snackbar.show();
        }
    }


    public static void showSnackBar(SuperActivity activity, String message,
                                    @ColorRes int colorId) {
        if (activity.getRootView() != null) {
            Snackbar snackbar = Snackbar
                    .make(activity.getRootView(), message, Snackbar.LENGTH_LONG);
            initTextView(activity, colorId, snackbar);
            snackbar.show();
        }
    }

    /**
     * Finds the snackbar's message TextView by the snackbar_text id, colors it from the given
     * resource, and sets its horizontal scale from the scale_x_child integer resource, so only
     * whole-number scales are possible.
     */
    private static void initTextView(SuperActivity activity, @ColorRes int colorId, Snackbar snackbar) {
        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(activity.getResources().getColor(colorId));
        text.setScaleX(activity.getResources().getInteger(R.integer.scale_x_child));
    }

    public static void showSnackBar(SuperActivity activity, String message) {
        showSnackBar(activity, message, R.color.white);
    }

    public static void showSnackBar(SuperActivity activity, @StringRes int stringId) {
        showSnackBar(activity, stringId, R.color.white);
    }

    /**
     * Message and action share the long display time, and the listener runs when the action label
     * is tapped.
     */
    public static void showSnackBar(SuperActivity activity, String message,
                                    @ColorRes int messageColorId, String actionName,
                                    @ColorRes int actionColorId, View.OnClickListener listener) {
        if (activity.getRootView() != null) {
            Snackbar snackbar = Snackbar
                    .make(activity.getRootView(), message, Snackbar.LENGTH_LONG);
            initTextView(activity, messageColorId, snackbar);
            snackbar.setAction(actionName, listener);
            snackbar.setActionTextColor(activity.getResources().getColor(actionColorId));
            snackbar.show();
        }
    }

    public static void showSnackBar(SuperActivity activity, @StringRes int messageId,
                                    @ColorRes int messageColorId, @StringRes int actionName,
                                    @ColorRes int actionColorId, View.OnClickListener listener) {
        if (activity.getRootView() != null) {
            Snackbar snackbar = Snackbar
                    .make(activity.getRootView(), messageId, Snackbar.LENGTH_LONG);
            initTextView(activity, messageColorId, snackbar);
            snackbar.setAction(actionName, listener);
            snackbar.setActionTextColor(activity.getResources().getColor(actionColorId));
            snackbar.show();
        }
    }

    public static void showSnackBar(SuperActivity activity, @StringRes int messageId,
                                    @StringRes int actionName, View.OnClickListener listener) {
        showSnackBar(activity, messageId, R.color.white, actionName, R.color.accent, listener);
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Resolves the string through the context first, then shows it for the long duration.
     */
    public static void showToast(Context context, @StringRes int stringId) {
        showToast(context, context.getString(stringId));
    }

    /**
     * The 50 ms delay lets the hide run after the current work on the queue, and the view's window
     * token tells the input method which window to close the keyboard for. A null view is ignored.
     */
    public static void hideSoftKey(final View view) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }, 50);
        }
    }

    /**
     * Focus is requested before the delayed call because showSoftInput acts on the view that holds
     * focus. A null view is ignored.
     */
    public static void showSoftKey(final View view) {
        if (view != null) {
            view.requestFocus();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                }
            }, 50);
        }
    }

    /**
     * SHOW_FORCED toggling shows the keyboard when it is hidden and hides it when it is shown.
     */
    public static void toggleSoftKey(Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
