package be.fennoza.instinct.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import be.fennoza.instinct.R;

/**
 * Dialog that edits an Item stored in the fragment's arguments.
 */
public abstract class ListItemDialog extends TutorialDialogFragment implements ButtonListener
{
    // Fragment listener
    private ListItemFragmentListener listener;

    /**
     * @return The item built from the dialog's current input
     */
    public abstract Parcelable buildItem();

    protected Parcelable getItem() {
        // Set by setItemArguments. onAttach rejects a null item.
        return getArguments().getParcelable("item");
    }
    protected int getPosition() {
        // getInt returns 0 when the key is missing.
        return getArguments().getInt("position");
    }
    protected boolean isNewItem() {
        return getArguments().getBoolean("newItem");
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Add standard buttons
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);

        // Set listener
        dialogBuilder.setListener(this);

        // After recreation the item saved in onSaveInstanceState wins, so edits made before the
        // recreation are kept.
        Parcelable item = getItem();

        // Check for orientation changes
        if (savedInstanceState != null)
            item = savedInstanceState.getParcelable("item");

        return createDialogContent(dialogBuilder, inflater, container, item, isNewItem(), savedInstanceState);
    }

    /**
     * Called when creating the dialog's content (excluding tutorial content).
     * @param dialogBuilder The dialog builder
     * @param inflater The layout inflater
     * @param container The parent container
     * @param item The item that needs to be edited
     * @param newItem Indicates whether the item is new (<b>true</b>) or being edited (<b>false</b>)
     * @param savedInstanceState Bundle with saved state.
     * @return The completed dialog
     */
    protected abstract DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
            Parcelable item, boolean newItem, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check if item is legal
        if (getItem() == null)
            throw new IllegalStateException("No legal item supplied during instantiation");

        // Set dialog's listener
        try {
            // The listener is always the activity here, unlike dialogs that try a parent or target
            // fragment first.
            listener = (ListItemFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListItemFragmentListener.");
        }
    }

    /**
     * Constructs the dialog using the given parameters.
     * @param item The item that needs to be edited
     * @param pos The position of the item that needs to be edited
     * @param newItem Indicates whether the item is new (<b>true</b>) or being edited (<b>false</b>)
     */
    public void setItemArguments(Parcelable item, int pos, boolean newItem) {
        // An existing Bundle is reused, so arguments put in before this call are kept.
        Bundle args = getArguments();
        if (args == null)
            args = new Bundle();

        args.putParcelable("item", item);
        args.putInt("position", pos);
        args.putBoolean("newItem", newItem);
        setArguments(args);
    }

    @Override
    public void onButtonClick(String which) {
        if (which.equals("buttonPositive")) {
            // buildItem runs only on confirm. The result goes to onItemAdded or onItemEdited
            // depending on the newItem flag.
            if (isNewItem())
                listener.onItemAdded(getTag(), buildItem());
            else
                listener.onItemEdited(getTag(), buildItem(), getPosition());
        }
        // The dialog is dismissed on any button.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current item
        outState.putParcelable("item", buildItem());
    }
}
