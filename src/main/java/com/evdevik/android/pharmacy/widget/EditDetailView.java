/*
 * Compound view that inflates widget_detail into itself: a TextInputLayout with an EditText, and
 * an edit ImageButton. Every constructor chains to the three-argument one. The hint and text can
 * come from the detailHint and detailText XML attributes. setEditEnable turns the edit button on
 * or off and tints the edit icon. It uses the accent colour when enabled, and when disabled an
 * inactive colour chosen from the stored theme preference.
 */
package com.evdevik.android.pharmacy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evdevik.android.pharmacy.R;
import com.calsavik.android.lib.AppPreferences;

public class EditDetailView extends RelativeLayout {

    private TextInputLayout layout;

    private EditText editText;

    private ImageButton editBtn;

    private Drawable editIcon;

    public EditDetailView(Context context) {

        this(context, null);
    }

    public EditDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // and the findViewById calls below search this view.
        inflater.inflate(R.layout.widget_detail, this, true);

        layout = findViewById(R.id.edit_layout);
        editText = findViewById(R.id.edit);


        editBtn = findViewById(R.id.edit_btn);

        // The tinted edit icon is set up for every view, as setEditEnable needs it.
        editIcon = ContextCompat.getDrawable(context, R.drawable.ic_mode_edit_black_24dp);
        if (editIcon != null) {
            editIcon = DrawableCompat.wrap(editIcon);
            // wrap makes the drawable tintable on older platform versions. mutate gives it its own
            // state, so the tint does not spread to other users of the same resource.
            DrawableCompat.setTint(editIcon.mutate(), getResources().getColor(R.color.accent));
        }

        // The hint and text attributes are only set up when the view is inflated with attributes.
        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditDetailView);
            // getIndexCount covers only the attributes actually set in XML, so an unset hint or
            // text leaves the layout's own value in place.
            int arraySize = array.getIndexCount();
            int i;
            int attr;
            for (i = 0; i < arraySize; ++i) {
                attr = array.getIndex(i);
                switch (attr) {
                    case R.styleable.EditDetailView_detailHint:
                        layout.setHint(array.getString(attr));
                        break;
                    case R.styleable.EditDetailView_detailText:
                        editText.setText(array.getString(attr));
                        break;
                }
            }

            // After recycle the TypedArray goes back to a shared pool and must not be read again.
            array.recycle();
        }


    }
    /**
     * The button shows editIcon only once this method has been called. The constructor tints the
     * icon but never sets it on the button.
     */
    public void setEditEnable(boolean value) {
        editIcon = DrawableCompat.wrap(editIcon);
        if (value) {
            editBtn.setEnabled(true);
            DrawableCompat.setTint(editIcon.mutate(), getResources().getColor(R.color.accent));
            editBtn.setImageDrawable(editIcon);
        } else {
            editBtn.setEnabled(false);
            // Theme "0" gives dark_icon_inactive and "1" gives light_icon_inactive. Any other
            // stored value skips both branches, so the icon keeps its earlier tint, which is the
            // accent colour from the constructor or a previous call. The "1" fallback matches the
            // default that Name stores.
            final AppPreferences appPreferences = new AppPreferences(getContext());
            String theme = appPreferences.getStringPreferences(R.string.key_theme, "1");
            if (theme.equals("0")) {
                DrawableCompat.setTint(editIcon.mutate(), getResources().getColor(R.color.dark_icon_inactive));
            } else if (theme.equals("1")) {
                DrawableCompat.setTint(editIcon.mutate(), getResources().getColor(R.color.light_icon_inactive));
            }
            editBtn.setImageDrawable(editIcon);
        }
    }


    public TextInputLayout getLayout() {
        return layout;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageButton getEditBtn() {
        return editBtn;
    }
}
