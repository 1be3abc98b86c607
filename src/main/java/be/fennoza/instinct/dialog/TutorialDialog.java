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
     * Reads the "tutorialId" int that newInstance stored. It is used as one index into
     * tutorial_titles, tutorial_images and tutorial_descriptions, so all three arrays need an
     * entry at that index.
     */
    private int getTutorialText() {
        return i().getInt("tutorialId");
    }

    public static TutorialDialog newInstance(int tutorialReference) {
        TutorialDialog f = new TutorialDialog();
        // Supply id as an argument.
        Bundle args = new Bundle();
        args.putInt("tutorialId", tutorialReference);
        f.g(args);
        return f;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int tutorialId = getTutorialText();

        // An index outside the array throws ArrayIndexOutOfBoundsException.
        builder.setTitle(l().getStringArray(R.array.tutorial_titles)[tutorialId]);

        builder.addButton(k().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        builder.addButton(k().getResources().getString(R.string.dialog_start), "buttonPositive", true);
        builder.setListener(this);

        View contentView = inflater.inflate(R.layout.dialog_tutorial, container, false);

        ImageView tutorialImage = (ImageView) contentView.findViewById(R.id.image);
        final TypedArray imageIds = l().obtainTypedArray(R.array.tutorial_images);
        // -1 is what getResourceId returns when the entry at tutorialId holds no resource.
        tutorialImage.setImageResource(imageIds.getResourceId(tutorialId, -1));
        // The TypedArray is recycled after its single lookup, so it must not be read after this
        // line.
        imageIds.recycle();

        TextView tutorialText = (TextView) contentView.findViewById(R.id.description);

        tutorialText.setText(Html.fromHtml(l().getStringArray(R.array.tutorial_descriptions)[tutorialId]));

        builder.setCustomView(contentView);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        TutorialListener target;
        // The target is j() when non-null, otherwise k(). Whichever is used must implement
        // TutorialListener, or the cast throws ClassCastException.
        if(j() != null)
            target = (TutorialListener)j();
        else
            target = (TutorialListener)k();

        // Only "buttonPositive" reports a confirmation. Every tag, including this one, then
        // reaches a().
        if(tag.equals("buttonPositive"))
            target.onTutorialConfirmed(h(), getTutorialText());

        a();
    }

}
