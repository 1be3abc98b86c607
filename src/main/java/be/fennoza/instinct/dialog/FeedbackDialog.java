/*
 * Shows a feedback form with subject and message fields and, after a second confirmation dialog,
 * hands the text to an email app. Pressing send opens a MessageDialog tagged "confirm" with this
 * fragment as target, and its answer comes back through onConfirm. There an ACTION_SENDTO intent
 * is built from the two fields and the form closes. Cancel closes the form directly.
 */
package be.fennoza.instinct.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import be.fennoza.instinct.R;

/**
 * This dialog shows a form that allows the user to give feedback to Instinct.
 */
public class FeedbackDialog extends TutorialDialogFragment implements ConfirmListener, ButtonListener
{
    /**
     * Set in createDialogContent and read in onConfirm, so the typed text is still there when the
     * confirmation returns.
     */
    private EditText messageField, subjectField;

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // Set title
        dialogBuilder.setTitle(getString(R.string.dialog_feedback_title));

        // Add standard buttons
        dialogBuilder.addButton(getString(R.string.dialog_cancel), "buttonNegative", false);
        dialogBuilder.addButton(getString(R.string.dialog_send), "buttonPositive", true);

        // Set listener
        dialogBuilder.setListener(this);

        // Build content
        View content = inflater.inflate(R.layout.dialog_feedback, container, false);

        // Store text fields
        messageField = (EditText) content.findViewById(R.id.message);
        subjectField = (EditText) content.findViewById(R.id.subject);

        dialogBuilder.setCustomView(content);
        return dialogBuilder;
    }

    @Override
    public void onButtonClick(String which) {
        if (which.equals("buttonPositive")) {
            // Send feedback = email with subject and content
            // Get confirmation first
            MessageDialog alert = MessageDialog.newInstance(getString(R.string.dialog_feedback_confirm_title),
                    getString(R.string.dialog_feedback_confirm_message), getString(R.string.dialog_close),
                    null, getString(R.string.dialog_send), null);
            alert.setTargetFragment(this, -1); // -1 means no result is required
            alert.show(getFragmentManager(), "confirm");
        } else {
            // Any button other than "buttonPositive", including cancel, closes the form without
            // sending.
            dismiss();
        }
    }

    @Override
    public void onConfirm(String tag, String which, Bundle extra) {
        // The confirmation dialog also reports its close button, as "buttonNegative"; that case is
        // ignored so the form stays open for further editing.
        if (tag.equals("confirm") && which.equals("buttonPositive")) {
            // Create Intent (email)
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectField.getText().toString());
            intent.putExtra(Intent.EXTRA_TEXT, messageField.getText().toString());
            intent.setData(Uri.parse("mailto:support@mail.example"));
            // Lets the email app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start email app
            startActivity(intent);
            dismiss();
        }
    }
}
