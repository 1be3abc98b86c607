package be.fennoza.instinct.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import be.fennoza.instinct.R;
import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.util.Range;
import be.fennoza.instinct.widget.ColorPalletView;
import be.fennoza.instinct.widget.EntitytypeSpinnerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that edits an EvolutionRule stored in the fragment's arguments.
 */
public class EvolutionRuleDialog extends ListItemDialog implements View.OnClickListener, MultiplicityCallback
{
    private ColorPalletView colorPallet;
    private ToggleButton emptyFromToggle, emptyToToggle;
    private Spinner fromSpinner, toSpinner;
    private EntitytypeSpinnerAdapter fromAdapter, toAdapter;
    /**
     * Maps entitytype id to Range. onMultiplicitiesSet replaces the whole map.
     */
    private HashMap selectedEntitytypes;

    private IndexedEntitytypeMap getEntitytypes() {
        // Requires the "entitytypes" argument put in by newInstance.
        return getArguments().getParcelable("entitytypes");
    }

    /**
     * Constructs the dialog using the given parameters.
     *
     * @param item The item that needs to be edited
     * @param pos The position of the item that needs to be edited
     * @param newItem Indicates whether the item is new (<b>true</b>) or being edited (<b>false</b>)
     * @param entitytypes The entitytypes that exist
     * @return The constructed dialog
     */
    public static EvolutionRuleDialog newInstance(EvolutionRule item, int pos, boolean newItem,
            IndexedEntitytypeMap entitytypes)
    {
        // Construct dialog
        EvolutionRuleDialog frag = new EvolutionRuleDialog();
        // setItemArguments creates the Bundle when none exists, so getArguments() below is
        // non-null.
        frag.setItemArguments(item, pos, newItem);

        // Put additional arguments to Bundle
        Bundle args = frag.getArguments();
        // Added to the same Bundle as the item arguments, so both sets of keys sit side by side.
        args.putParcelable("entitytypes", entitytypes);

        frag.setArguments(args);
        return frag;
    }

    public EvolutionRule buildRule() {
        // A checked "empty" toggle gives -1 for that end, and the spinner selection is ignored.
        // keyAt maps the spinner position to an entitytype id, so adapter order must match the
        // map's index order.
        int fromId = !emptyFromToggle.isChecked() ?
                getEntitytypes().keyAt(fromSpinner.getSelectedItemPosition()) : -1;
        int toId = !emptyToToggle.isChecked() ?
                getEntitytypes().keyAt(toSpinner.getSelectedItemPosition()) : -1;
        // The map itself is passed to the rule, not a new one.
        return new EvolutionRule(selectedEntitytypes, fromId, toId);
    }

    @Override
    public Parcelable buildItem() {
        return buildRule();
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater,
            ViewGroup container, Parcelable item, boolean newItem, Bundle savedInstanceState)
    {
        // The item stored by setItemArguments must be an EvolutionRule, or this cast throws.
        return createDialogContent(builder, inflater, container, (EvolutionRule) item, newItem,
                savedInstanceState);
    }

    /**
     * Constructs the dialog using the given parameters.
     *
     * @param builder The dialog builder the dialog is constructed with.
     * @param inflater The layout inflater
     * @param container The parent container
     * @param item The item that needs to be edited
     * @param newItem Indicates whether the item is new (<b>true</b>) or being edited (<b>false</b>)
     * @param savedInstanceState Bundle with saved state
     * @return The constructed dialog
     */
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater,
            ViewGroup container, EvolutionRule item, boolean newItem, Bundle savedInstanceState)
    {
        // Build dialog
        if (newItem)
            builder.setTitle(getResources().getString(R.string.dialog_evolutionRule_title_add));
        else
            builder.setTitle(getResources().getString(R.string.dialog_evolutionRule_title_edit));

        // Set dialog content
        View dialogContent = inflater.inflate(R.layout.dialog_evolution_rule, container, false);

        // Get entitytypes
        IndexedEntitytypeMap entitytypes = getEntitytypes();

        // Set selected entitytypes
        selectedEntitytypes = new HashMap();
        // A new HashMap and new Range objects are built, so changes in the dialog are kept apart
        // from the item's own map until buildRule.
        for (Map.Entry<Integer, Range> r : ((HashMap<Integer, Range>) item.getRanges()).entrySet())
            selectedEntitytypes.put(r.getKey(), new Range(r.getValue()));

        // Init requiredEntitytypeSelect
        dialogContent.findViewById(R.id.requiredMultiSelect).setOnClickListener(this);
        colorPallet = (ColorPalletView) dialogContent.findViewById(R.id.requiredMultiSelectColors);
        // The colour pallet reflects the keys of selectedEntitytypes. It is refreshed whenever
        // that map is replaced.
        colorPallet.setColors(entitytypes.getColors(selectedEntitytypes.keySet()));

        // Init fromSpinner
        emptyFromToggle = (ToggleButton) dialogContent.findViewById(R.id.emptyFromToggle);
        // A checked toggle means the rule has no lower bound.
        emptyFromToggle.setChecked(!item.hasMinValue());
        emptyFromToggle.setOnClickListener(this);
        fromSpinner = (Spinner) dialogContent.findViewById(R.id.fromSpinner);
        fromAdapter = new EntitytypeSpinnerAdapter(getActivity(), entitytypes, 0);
        fromAdapter.setEnabled(item.hasMinValue());
        fromSpinner.setAdapter(fromAdapter);
        @SuppressWarnings("unchecked")
        int fromItemIndex = item.hasMinValue() ? entitytypes.indexOfKey(item.getMinValue()) : 0;
        fromSpinner.setSelection(fromItemIndex);
        // The spinner and its adapter are both disabled together. onClick keeps them in step with
        // the toggle.
        fromSpinner.setEnabled(item.hasMinValue());

        // Init toSpinner
        emptyToToggle = (ToggleButton) dialogContent.findViewById(R.id.emptyToToggle);
        // A checked toggle means the rule has no upper bound.
        emptyToToggle.setChecked(!item.hasMaxValue());
        emptyToToggle.setOnClickListener(this);
        toSpinner = (Spinner) dialogContent.findViewById(R.id.toSpinner);
        toAdapter = new EntitytypeSpinnerAdapter(getActivity(), entitytypes, 0);
        toAdapter.setEnabled(item.hasMaxValue());
        toSpinner.setAdapter(toAdapter);
        @SuppressWarnings("unchecked")
        int toItemIndex = item.hasMaxValue() ? entitytypes.indexOfKey(item.getMaxValue()) : 0;
        toSpinner.setSelection(toItemIndex);
        toSpinner.setEnabled(item.hasMaxValue());

        builder.setCustomView(dialogContent);
        return builder;
    }

    @Override
    public void onMultiplicitiesSet(String dialogtag, HashMap required) {
        // Must match the tag passed to show() in onClick.
        if (dialogtag.equals("dialogEntitytypeMultiSelect")) {
            // The map returned by MultiplicityDialog replaces the current one.
            selectedEntitytypes = required;
            colorPallet.setColors(getEntitytypes().getColors(selectedEntitytypes.keySet()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emptyFromToggle:
                // The spinner and its adapter follow the toggle together. Checked means no bound,
                // so both are disabled.
                fromSpinner.setEnabled(!emptyFromToggle.isChecked());
                fromAdapter.setEnabled(!emptyFromToggle.isChecked());
                break;
            case R.id.emptyToToggle:
                toSpinner.setEnabled(!emptyToToggle.isChecked());
                toAdapter.setEnabled(!emptyToToggle.isChecked());
                break;
            case R.id.requiredMultiSelect:
                // Build & show result dialog
                MultiplicityDialog resultDialog = MultiplicityDialog.newInstance(
                        selectedEntitytypes, getEntitytypes());
                // The target fragment lets MultiplicityDialog report back to this dialog through
                // MultiplicityCallback.
                resultDialog.setTargetFragment(this, Activity.RESULT_OK);
                resultDialog.show(getFragmentManager(), "dialogEntitytypeMultiSelect");
                break;
            default:
                break;
        }
    }
}
