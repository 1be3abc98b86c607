/*
 * Shows one tutorial as a title, an image and an HTML description, chosen by an index that
 * newInstance stores in the arguments. The same index selects the entry in each of the three
 * resource arrays, so the arrays must stay aligned and the index must lie within each of them. The
 * cancel and start buttons go through onButtonClick, which reports the index to the target
 * fragment or activity only for start.
 */
package be.fennoza.instinct.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.fennoza.instinct.R;

/**
 * The implementation of the dialog displaying a tutorial.
 */
public class TutorialDialog extends TutorialDialogFragment implements ButtonListener {

    /**
     * Fragment arguments are kept across recreation, so the index needs no separate saved state.
     */
    private int getTutorialId() {
        return getArguments().getInt("tutorialId");
    }

    public static TutorialDialog newInstance(int tutorialReference) {
        TutorialDialog f = new TutorialDialog();
        // Supply id as an argument.
        Bundle args = new Bundle();
        args.putInt("tutorialId", tutorialReference);
        f.setArguments(args);
        return f;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int tutorialId = getTutorialId();

        // An index outside the titles array throws ArrayIndexOutOfBoundsException.
        builder.setTitle(getResources().getStringArray(R.array.tutorial_titles)[tutorialId]);

        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        builder.addButton(getActivity().getResources().getString(R.string.dialog_start), "buttonPositive", true);
        builder.setListener(this);

        View contentView = inflater.inflate(R.layout.dialog_tutorial, container, false);

        ImageView tutorialImage = (ImageView) contentView.findViewById(R.id.image);
        final TypedArray imageIds = getResources().obtainTypedArray(R.array.tutorial_images);
        // getResourceId returns the default -1 when the entry at this index is not a resource; the
        // TypedArray is recycled only after the id has been read.
        tutorialImage.setImageResource(imageIds.getResourceId(tutorialId, -1));
        imageIds.recycle();

        TextView tutorialText = (TextView) contentView.findViewById(R.id.description);

        // The description string is parsed as HTML, so markup in the resource becomes styled text.
        tutorialText.setText(Html.fromHtml(getResources().getStringArray(R.array.tutorial_descriptions)[tutorialId]));

        builder.setCustomView(contentView);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        TutorialListener target;
        // The target is getTargetFragment() when non-null, otherwise getActivity(). Whichever is
        // used must implement TutorialListener, or the cast throws ClassCastException.
        if(getTargetFragment() != null)
            target = (TutorialListener)getTargetFragment();
        else
            target = (TutorialListener)getActivity();

        // Only "buttonPositive" reports a confirmation. Every tag, including this one, then
        // reaches dismiss().
        if(tag.equals("buttonPositive"))
            target.onTutorialConfirmed(getTag(), getTutorialId());

        dismiss();
    }

}
