/*
 * Builds a text-entry dialog from the arguments that create() packs: a title, an optional
 * subtitle, the initial text, an optional hint, an optional maximum length and an extra Bundle.
 * createDialogContent fills the DialogBuilder with cancel and confirm buttons, registers this
 * dialog as their listener and inflates the edit field. After recreation, the text comes from
 * saved state. On confirm, onButtonClick sends the entered text and the extra Bundle to the target
 * fragment or activity, and then dismisses the dialog.
 */
package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import be.fennoza.instinct.R;

/**
 * The dialog for entering text.
 */
public class TextInputDialog extends TutorialDialogFragment implements ButtonListener {
    /**
     * Assigned in createDialogContent; onButtonClick and onSaveInstanceState both read it, so both
     * depend on the content having been built first.
     */
    private EditText textField;

    private String getTitle() {
        return getArguments().getString("title");
    }

    private String getSubtitle() {
        return getArguments().getString("subtitle");
    }

    private String getText() {
        return getArguments().getString("text");
    }

    private String getHint() {
        return getArguments().getString("hint");
    }

    /**
     * A value of 0 or below means no limit, because createDialogContent adds a length filter only
     * when this is above 0.
     */
    private int getMaxLength() {
        return getArguments().getInt("maxLength");
    }

    /**
     * May be null; it is handed to the listener unchanged.
     */
    private Bundle getExtra() {
        return getArguments().getBundle("extra");
    }

    /**
     * A null title or default text becomes an empty string, while a null subtitle or hint stays
     * null so that createDialogContent can hide or skip it.
     */
    public static TextInputDialog create(String title, String subtitle, String defaultText, String hint, int maxLength, Bundle extra) {
        TextInputDialog f = new TextInputDialog();
        Bundle args = new Bundle();
        args.putString("title", title == null ? "" : title);
        args.putString("subtitle", subtitle);
        args.putString("text", defaultText == null ? "" : defaultText);
        args.putString("hint", hint);
        args.putInt("maxLength", maxLength);
        args.putBundle("extra", extra);
        f.setArguments(args);
        return f;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the title of this dialog.
        builder.setTitle(getTitle());
        // Add buttons
        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        // This tag must match the string that onButtonClick compares against to decide whether to
        // deliver the text.
        builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        builder.setListener(this);

        // Determine text to use
        String text = savedInstanceState==null ? getText() : savedInstanceState.getString("text");

        // Construct the view
        View contentView = inflater.inflate(R.layout.dialog_edit_text, container, false);

        // Only a null subtitle hides this view; an empty string still shows it, with no text.
        TextView subtitleView = (TextView)contentView.findViewById(R.id.subtitle);
        // Show/hide and fill in subtitle if applicable.
        if(getSubtitle() == null)
            subtitleView.setVisibility(View.GONE);
        else subtitleView.setText(getSubtitle());

        textField = (EditText)contentView.findViewById(R.id.editText);
        textField.setText(text);

        // Set hint text in textField if applicable.
        if(getHint() != null)
            textField.setHint(getHint());

        // Limit length if applicable
        if(getMaxLength() > 0) {
            // setFilters replaces any filters set in the layout with this one length filter; with
            // maxLength 20, typed or pasted input is cut at 20 characters. It is set after
            // setText, so the initial text is not cut and the limit applies to later edits.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(getMaxLength());
            textField.setFilters(filterArray);
        }

        builder.setCustomView(contentView);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        // Find the correct implementation of the listener.
        TextListener target;
        // The target is getTargetFragment() when non-null, otherwise getActivity(). It must
        // implement TextListener, or the cast throws ClassCastException.
        if(getTargetFragment() != null)
            target = (TextListener)getTargetFragment();
        else
            target = (TextListener)getActivity();

        // Deliver the results to the implementing object
        if(tag.equals("buttonPositive")) {
            // Sends the text as it stands at the moment of the click, together with the extra
            // Bundle from the arguments.
            target.onTextEntered(getTag(), textField.getText().toString(), getExtra());
        }

        dismiss(); // Hide the dialog.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that createDialogContent reads back when savedInstanceState is
        // non-null, so typed text survives recreation.
        outState.putString("text", textField.getText().toString());
    }
}
