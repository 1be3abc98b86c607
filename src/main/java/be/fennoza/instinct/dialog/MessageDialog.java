/*
 * Shows a title, an optional HTML-formatted message and up to three buttons, all taken from the
 * arguments set by newInstance. A button whose label is null is not added. When all three are
 * present on a screen smaller than large, they are stacked vertically. A click is reported through
 * ConfirmListener with the button's tag and the extra bundle, and the dialog then dismisses.
 */
package be.fennoza.instinct.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.fennoza.instinct.R;

/**
 * A dialog showing a message and some buttons.
 */
public class MessageDialog extends TutorialDialogFragment implements ButtonListener
{
    /**
     * Every value, including nulls, goes into the arguments so it survives recreation of the
     * fragment.
     */
    public static MessageDialog newInstance(String title, String message, String negativeButton, String neutralButton,
            String positiveButton, Bundle extra)
    {
        MessageDialog frag = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("buttonNegative", negativeButton);
        args.putString("buttonNeutral", neutralButton);
        args.putString("buttonPositive", positiveButton);
        args.putBundle("extra", extra);
        frag.setArguments(args);
        return frag;
    }

    public String getTitle() {
        return getArguments().getString("title");
    }
    public String getMessage() {
        return getArguments().getString("message");
    }
    public String getNegativeButton() {
        return getArguments().getString("buttonNegative");
    }
    public String getNeutralButton() {
        return getArguments().getString("buttonNeutral");
    }
    public String getPositiveButton() {
        return getArguments().getString("buttonPositive");
    }
    public Bundle getExtra() {
        return getArguments().getBundle("extra");
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // Build dialog
        dialogBuilder.setTitle(getTitle());
        if (getNegativeButton() != null)
            dialogBuilder.addButton(getNegativeButton(), "buttonNegative", false);
        if (getNeutralButton() != null)
            dialogBuilder.addButton(getNeutralButton(), "buttonNeutral", false);
        if (getPositiveButton() != null)
            dialogBuilder.addButton(getPositiveButton(), "buttonPositive", true);
        dialogBuilder.setListener(this);

        // Check for scarce heights
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // True for the small and normal screen size classes, and for an undefined size.
        boolean isSmall = screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (getPositiveButton() != null &&
                getNeutralButton() != null && getNegativeButton() != null && isSmall)
            dialogBuilder.setOrientation(LinearLayout.VERTICAL);

        // Without a message, only the title and buttons are given to the builder.
        if (getMessage() != null) {
            // Build Message TextView
            TextView message = (TextView) inflater.inflate(R.layout.dialog_message, container, false);
            message.setText(Html.fromHtml(getMessage()));
            dialogBuilder.setCustomView(message);
        }
        return dialogBuilder;
    }

    @Override
    public void onButtonClick(String which) {
        // A dialog with only a negative button just closes; when a positive or neutral button
        // exists, every click, including the negative one, is reported.
        if (getPositiveButton() != null || getNeutralButton() != null) {
            // Prepare listener
            ConfirmListener listener;
            // Listener lookup order is parent fragment, target fragment, then activity; the chosen
            // one must implement ConfirmListener.
            if (getParentFragment() != null)
                listener = (ConfirmListener) getParentFragment();
            else if (getTargetFragment() != null)
                listener = (ConfirmListener) getTargetFragment();
            else
                listener = (ConfirmListener) getActivity();

            // The tag is the fragment tag given to show, letting one listener tell several message
            // dialogs apart.
            listener.onConfirm(getTag(), which, getExtra());
        }
        dismiss();
    }
}
