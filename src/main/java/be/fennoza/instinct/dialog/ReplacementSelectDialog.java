package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;

/**
 * Replacement entitytype selection dialog.
 */
public class ReplacementSelectDialog extends TutorialDialogFragment implements ButtonListener {

    // ID of the entitytype that is selected
    int selectedId;

    // List of all available entitytypes
    IndexedEntitytypeMap entitytypes;

    private String getTitle() {
        return getArguments().getString("title");
    }
    private int getSelectedId() { return getArguments().getInt("selectedId"); }
    private IndexedEntitytypeMap getEntitytypes() { return (IndexedEntitytypeMap) getArguments().getParcelable("entitytypes"); }

    /**
     * @param title is displayed at dialog top
     * @param selectedId is the ID of the entitytype that will be displayed as selected by default
     * @param entitytypes is the map of entitytypes (must at least have the name and color set)
     */
    public static ReplacementSelectDialog newInstance(String title, int selectedId, IndexedEntitytypeMap entitytypes) {

        ReplacementSelectDialog dialog = new ReplacementSelectDialog();
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putParcelable("entitytypes", entitytypes);
        args.putInt("selectedId", selectedId);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Creates the dialog and inflates its views
     * @param builder is the generic dialog template from the parent
     * @param savedInstanceState holds the saved selection, if any
     */
    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        builder.setTitle(getTitle());
        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative",   false);
        builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        builder.setListener(this);

        entitytypes = getEntitytypes();

        // Restore saved state
        if (savedInstanceState == null) {
            selectedId = getSelectedId();
        } else {
            selectedId = savedInstanceState.getInt("selectedId");
        }

        // Prepare adapter
        ReplacementAdapter adapter = new ReplacementAdapter(this);
        builder.setAdapter(adapter);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        IntValueListener listener;
        // Look for the listener in the fragments first, then in the activity
        if (getParentFragment() != null) {
            listener = (IntValueListener) getParentFragment();
        } else if(getTargetFragment() != null) {
            listener = (IntValueListener) getTargetFragment();
        } else {
            listener = (IntValueListener) getActivity();
        }

        // Only confirm reports the id, which may be -1. Both buttons dismiss the dialog.
        if (tag.equals("buttonPositive")) {
            listener.onIntValueSet(getTag(), selectedId);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boxed Integer and read back with getInt, so it must stay an Integer.
        outState.putSerializable("selectedId", selectedId);
    }
}
