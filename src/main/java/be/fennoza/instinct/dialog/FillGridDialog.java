/*
 * Collects how much of the main grid to fill, as a percentage, and which entitytypes to use, then
 * reports both to a GridFractionListener. The percentage comes from a NumberPickerDialog and the
 * entitytype ids from an EntitytypeSelectionDialog. Both are shown with this fragment as target
 * and answer through onNumberSet and onSelectionConfirmed, which update the picker and the color
 * pallet. The selection and the number survive recreation through onSaveInstanceState. Confirm
 * divides the percentage by 100 before reporting, and either button dismisses.
 */
package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.widget.ColorPalletView;
import be.fennoza.instinct.widget.NumberPickerView;

import java.util.TreeSet;

/**
 * This dialog shows a view with which the user can specify how many entities need to be added to the
 * main grid.
 */
public class FillGridDialog extends TutorialDialogFragment implements View.OnClickListener, NumberListener,
        ButtonListener, SelectionCallback
{
    private ColorPalletView typeColorPallet;
    /**
     * Shows and holds the chosen percentage; onButtonClick and onSaveInstanceState read its
     * number.
     */
    private NumberPickerView gridFractionPicker;
    /**
     * Ids of the chosen entitytypes; replaced as a whole by onSelectionConfirmed and saved under
     * "selectedEntitytypeIds".
     */
    private TreeSet selectedIds;

    /**
     * Reads the entitytype map stored by newInstance under "entitytypes".
     */
    private IndexedEntitytypeMap getEntitytypes() {
        return getArguments().getParcelable("entitytypes");
    }

    /**
     * Constructs the dialog.
     * @param entitytypes The existing entitytypes (not null)
     * @return The constructed dialog
     */
    public static FillGridDialog newInstance(IndexedEntitytypeMap entitytypes) {
        FillGridDialog dialog = new FillGridDialog();
        Bundle args = new Bundle();
        args.putParcelable("entitytypes", entitytypes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // Set title
        dialogBuilder.setTitle(getString(R.string.dialog_fillGrid_title));

        // Add standard buttons
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);

        // Set listener
        dialogBuilder.setListener(this);

        // Build body
        LinearLayout dialogContent = (LinearLayout) inflater.inflate(R.layout.dialog_fill_grid, container, false);

        // Init type selection
        if (savedInstanceState == null)
            selectedIds = new TreeSet<Integer>();
        else
            selectedIds = (TreeSet) savedInstanceState.getSerializable("selectedEntitytypeIds");

        // Init gridFraction selection
        gridFractionPicker = (NumberPickerView) dialogContent.findViewById(R.id.gridFractionPicker);
        // Starts at 0 on first creation; after recreation the value saved in onSaveInstanceState
        // is restored.
        gridFractionPicker.setNumber(savedInstanceState == null ? 0 : savedInstanceState.getInt("gridFraction"));
        gridFractionPicker.setOnClickListener(this);

        // Set typeColorPallet
        dialogContent.findViewById(R.id.typeMultiSelect).setOnClickListener(this);
        typeColorPallet = (ColorPalletView) dialogContent.findViewById(R.id.typeMultiSelectColors);
        // Shows the colors of the restored or empty selection.
        typeColorPallet.setColors(getEntitytypes().getColors(selectedIds));

        dialogBuilder.setCustomView(dialogContent);
        return dialogBuilder;
    }

    @Override
    public void onButtonClick(String which) {
        // Prepare listener
        GridFractionListener listener;
        // The listener is looked up in order: parent fragment, target fragment, then activity;
        // whichever is used must implement GridFractionListener or the cast fails.
        if (getParentFragment() != null)
            listener = (GridFractionListener) getParentFragment();
        else if (getTargetFragment() != null)
            listener = (GridFractionListener) getTargetFragment();
        else
            listener = (GridFractionListener) getActivity();

        if (which.equals("buttonPositive")) {
            // The picker holds a percentage, so 25 becomes 0.25 of the grid.
            float gridFraction = gridFractionPicker.getNumber() / 100f;
            listener.onGridFractionSelected(getTag(), gridFraction, selectedIds);
        }
        // Runs for both buttons, so cancelling closes the dialog without notifying the listener.
        dismiss();
    }

    @Override
    public void onNumberSet(String tag, int number, Bundle extra) {
        // Only the answer from the picker dialog shown under the "gridFraction" tag updates the
        // picker.
        if (tag.equals("gridFraction"))
            gridFractionPicker.setNumber(number);
    }

    @Override
    public void onSelectionConfirmed(String tag, TreeSet selection) {
        if (tag.equals("entitytypeSelection")) {
            selectedIds = selection;
            typeColorPallet.setColors(getEntitytypes().getColors(selectedIds));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in createDialogContent when the dialog is recreated.
        outState.putSerializable("selectedEntitytypeIds", selectedIds);
        outState.putInt("gridFraction", gridFractionPicker.getNumber());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gridFractionPicker:
                // Build & show result dialog
                NumberPickerDialog intPickerDialog = NumberPickerDialog.newInstance(gridFractionPicker,
                        getString(R.string.dialog_fillGrid_subtitle_gridFraction), null);
                intPickerDialog.setTargetFragment(this, -1); // -1 means no result is required
                // The "gridFraction" tag is what onNumberSet checks for this answer.
                intPickerDialog.show(getFragmentManager(), "gridFraction");
                break;
            case R.id.typeMultiSelect:
                // The current selection is handed to the selection dialog.
                EntitytypeSelectionDialog typeSelectionDialog = EntitytypeSelectionDialog.newInstance(
                        getString(R.string.dialog_entitytypeMultiSelect), selectedIds, getEntitytypes());
                typeSelectionDialog.setTargetFragment(this, -1); // -1 means no result is required
                // The "entitytypeSelection" tag is checked in onSelectionConfirmed.
                typeSelectionDialog.show(getFragmentManager(), "entitytypeSelection");
                break;
            default:
                break;
        }
    }
}
