/*
 * A preference whose dialog shows a layout named by the contentLayout XML attribute, read once in
 * the constructor, and whose dialog keeps only its positive button.
 */
package be.fennoza.instinct.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import be.fennoza.instinct.R;

public class CustomViewPreference extends DialogPreference {

    private int layoutResId;
    /**
     * Kept so onCreateDialogView can reach the layout inflater and build the fallback View.
     */
    private Context context;

    public CustomViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPreference);
        try {
            // -1 marks that no layout was given, and onCreateDialogView then falls back to an
            // empty View.
            layoutResId = arr.getResourceId(R.styleable.CustomViewPreference_contentLayout, -1);
        } finally {
            arr.recycle();
        }
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutResId == -1 ? new View(context) : inflater.inflate(layoutResId, null);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Passing null text drops the negative button that the superclass builder added, leaving
        // only the positive button.
        builder.setNegativeButton(null, null);
    }
}
