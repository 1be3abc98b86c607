package be.fennoza.instinct.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.fennoza.instinct.R;
import be.fennoza.instinct.Tutorial;

/**
 * A DialogFragment that shows a tutorial above the normal content.
 */
public abstract class TutorialDialogFragment extends DialogFragment
{
    // Bundle args
    private static final String ARG_TUTORIAL_TEXT = "tutorialText";

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogBuilder dialogBuilder = new DialogBuilder(this, inflater, container);

        // Set tutorial message, if any
        String tutorialText = getTutorialText();
        // This is set before the subclass adds its content. tutorialText is null when there are no
        // arguments or no tutorial text was stored.
        dialogBuilder.setMessage(tutorialText);

        // Add dialog content and build the dialog
        return createDialogContent(dialogBuilder, inflater, container, savedInstanceState).buildView();
    }

    /**
     * Retrieves the tutorial message, if any.
     * @return The tutorial message, or null, if none is found
     */
    private String getTutorialText() {
        Bundle args = getArguments();
        // Missing arguments give null here instead of throwing.
        return args == null ? null : args.getString(ARG_TUTORIAL_TEXT);
    }

    /**
     * Called when creating the dialog's content (excluding tutorial content).
     * @param dialogBuilder The dialog builder
     * @param inflater The layout inflater
     * @param container The parent container
     * @param savedInstanceState Bundle with saved state.
     * @return The completed dialog
     */
    protected abstract DialogBuilder createDialogContent(DialogBuilder dialogBuilder,
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, so it runs here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Translucent);

    }

    /**
     * Saves the tutorial text to the arguments if it matches the given tutorial type.
     * @param tutorial The tutorial
     * @param testTutorialKey The tutorial type that needs to be saved.
     */
    public void saveTutorialText(Tutorial tutorial, String testTutorialKey) {
        // Text is only stored for a non-null tutorial whose key matches. Otherwise the arguments
        // stay unchanged.
        if (tutorial != null && tutorial.matchesKey(testTutorialKey)) {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putString(ARG_TUTORIAL_TEXT, tutorial.getMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window background and animation are applied to the dialog built here, using the
        // frame style chosen in onCreate.
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_light);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        // A tap outside the dialog cancels it, with no button callback.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
