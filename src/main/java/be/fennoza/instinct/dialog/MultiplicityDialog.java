/*
 * Lets the user set a minimum and maximum Range for each entity type, kept in a HashMap keyed by
 * entity type id. newInstance stores a copy of each Range in the arguments. createDialogContent
 * takes the map from the arguments or the saved state and attaches a MultiplicityAdapter. Row
 * clicks call showMinPicker or showMaxPicker, whose NumberPickerDialog reports back through
 * onNumberSet to edit the map and refresh the list. The positive button hands the map to the
 * target fragment or the activity through MultiplicityCallback.
 */
package be.fennoza.instinct.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.util.Range;
import be.fennoza.instinct.widget.NumberPickerView;

import java.util.HashMap;
import java.util.Map;

public class MultiplicityDialog extends TutorialDialogFragment implements NumberListener, ButtonListener {

    IndexedEntitytypeMap entitytypes;

    HashMap multiplicities;

    private MultiplicityAdapter adapter;

    private HashMap getMultiplicities() { return (HashMap) getArguments().getSerializable("multiplicities"); }
    private IndexedEntitytypeMap getEntitytypes() { return (IndexedEntitytypeMap) getArguments().getParcelable("entitytypes"); }

    @SuppressLint("UseSparseArrays")
    public static MultiplicityDialog newInstance(HashMap multiplicities, IndexedEntitytypeMap entitytypes) {

        MultiplicityDialog fragment = new MultiplicityDialog();
        Bundle args = new Bundle();

        // Duplicate map from arguments to prevent from overriding map object from caller
        HashMap newMultiplicities = new HashMap();
        // Each value is rebuilt with new Range(...), so edits in this dialog change those new
        // Range objects. Keys are reused as they are. A value that is not a Range throws
        // ClassCastException here.
        for (Object mapEntry : multiplicities.entrySet()) {
            Map.Entry entry = (Map.Entry) mapEntry;
            newMultiplicities.put(entry.getKey(), new Range((Range) entry.getValue()));
        }

        args.putSerializable("multiplicities", newMultiplicities);
        args.putParcelable("entitytypes", entitytypes);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        builder.setTitle(getString(R.string.dialog_entitytypeMultiplicity_title));
        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative",   false);
        builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        builder.setListener(this);

        entitytypes = getEntitytypes();
        // After recreation the map saved in onSaveInstanceState is used, so edits made before
        // rotation are kept.
        if (savedInstanceState == null) {
            multiplicities = getMultiplicities();
        } else {
            multiplicities = (HashMap) savedInstanceState.getSerializable("multiplicities");
        }

        adapter = new MultiplicityAdapter(this);
        builder.setAdapter(adapter);
        builder.setCustomView(inflater.inflate(R.layout.dialog_entitytype_multiplicity, container, false));

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        MultiplicityCallback callback;
        // The callback is the target fragment if one is set, otherwise the activity; whichever is
        // chosen must implement MultiplicityCallback.
        if (getTargetFragment() != null) {
            callback = (MultiplicityCallback) getTargetFragment();
        } else {
            callback = (MultiplicityCallback) getActivity();
        }

        // Only the positive button delivers the map; any button dismisses.
        if (tag.equals("buttonPositive")) {
            callback.onMultiplicitiesSet(getTag(), multiplicities);
        }
        dismiss();
    }

    /**
     * The row position travels in args, and the "entitytypeMinMultiplicity" tag selects the min
     * branch of onNumberSet.
     */
    public void showMinPicker(int position, NumberPickerView picker) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        NumberPickerDialog dialog = NumberPickerDialog.newInstance(picker, getString(R.string.dialog_entitytypeMultiplicity_minPicker), args);
        dialog.setTargetFragment(this, Activity.RESULT_OK);
        dialog.show(getFragmentManager(), "entitytypeMinMultiplicity");
    }

    @Override
    public void onNumberSet(String tag, int number, Bundle args) {
        if (tag.equals("entitytypeMinMultiplicity")) {
            int position = args.getInt("position");
            int id = getEntitytypes().keyAt(position);
            // The position is turned into a type id through the map in the arguments, which
            // assumes it has the same ordering as the adapter's entitytypes.
            Range range = (Range) multiplicities.get(getEntitytypes().keyAt(position));

            // Create entry if it doesn't exist
            if (range == null) {
                // A missing entry is created and stored before validation. If the following setMin
                // is rejected, that new default Range stays in the map.
                range = new Range();
                multiplicities.put(id, range);
            }

            // Min 0 with max -1 matches what the adapter shows for a missing entry, so the entry
            // is dropped. Example: max -1, chosen 0 removes the id; chosen 3 calls setMin(3).
            if (number == 0 && range.getMax() == -1) {
                multiplicities.remove(id);
            } else {
                // setMin returns false for a value it refuses, and the user then sees the
                // invalid-range toast.
                if (!range.setMin(number)) {
                    Toast.makeText(getActivity(), R.string.toast_multiplicity_invalidRange, Toast.LENGTH_SHORT).show();
                }
            }

            // Refreshes the list so the row rebinds from the updated map.
            adapter.notifyDataSetChanged();
        } else if (tag.equals("entitytypeMaxMultiplicity")) {
            int position = args.getInt("position");
            int id = getEntitytypes().keyAt(position);
            Range range = (Range) multiplicities.get(getEntitytypes().keyAt(position));

            // Create entry if it doesn't exist
            if (range == null) {
                range = new Range();
                multiplicities.put(id, range);
            }

            // This mirrors the min case: max -1 with min 0 removes the entry. Example: min 0,
            // chosen -1 removes it; chosen 4 calls setMax(4).
            if (number == -1 && range.getMin() == 0) {
                multiplicities.remove(id);
            } else {
                if (!range.setMax(number)) {
                    Toast.makeText(getActivity(), R.string.toast_multiplicity_invalidRange, Toast.LENGTH_SHORT).show();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void showMaxPicker(int position, NumberPickerView picker) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        NumberPickerDialog dialog = NumberPickerDialog.newInstance(picker, getString(R.string.dialog_entitytypeMultiplicity_maxPicker), args);
        dialog.setTargetFragment(this, Activity.RESULT_OK);
        dialog.show(getFragmentManager(), "entitytypeMaxMultiplicity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the working map so a recreated dialog restores it instead of the original
        // arguments.
        outState.putSerializable("multiplicities", multiplicities);
    }
}
