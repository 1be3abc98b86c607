/*
 * Builds the add or edit form for one entity type inside a list-item dialog and turns the form
 * back into a new Entitytype. createDialogContent fills the name field, color swatch, min and max
 * neighbor pickers, age picker and replacement swatch from the item. It also wires clicks that
 * open child dialogs (color, number and replacement), each targeted back at this fragment. Their
 * results return through onColorSelected, onNumberSet and onIntValueSet, which update the fields
 * and views. buildEntitytype then reads the widgets. createDialogContent must run before any
 * callback or buildItem, because they all read the fields it sets.
 */
package be.fennoza.instinct.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import be.fennoza.instinct.Entitytype;
import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.widget.NumberPickerView;

public class EntitytypeEditDialog extends ListItemDialog implements View.OnClickListener, IntValueListener, NumberListener, ColorListener {

    private EditText nameEdit;
    private View colorView;
    private NumberPickerView minNeighborsPicker;
    private NumberPickerView maxNeighborsPicker;
    private NumberPickerView agePicker;
    private int replacementId;
    private int color;

    private String initName;

    private IndexedEntitytypeMap entitytypeMap;

    private IndexedEntitytypeMap getEntitytypes() { return (IndexedEntitytypeMap) getArguments().getParcelable("entitytypes"); }
    /**
     * An argument of -1 is turned into -2, and any other id is returned as is (5 stays 5). This
     * item's key in entitytypeMap is therefore never -1, the value that replacementId uses for "no
     * replacement". That keeps the self-replacement check in onColorSelected from matching when no
     * replacement is set.
     */
    private int getEntitytypeId() {
        int id = getArguments().getInt("entitytypeId");
        if (id == -1) {
            return -2;
        }
        return id;
    }

    /**
     * Stores a new IndexedEntitytypeMap built from entitytypes, not the caller's object, so the
     * put in createDialogContent lands in the fragment's own map.
     */
    public static EntitytypeEditDialog newInstance(Entitytype entitytype, int editPosition, boolean addingItem,
                                                   IndexedEntitytypeMap entitytypes, int entitytypeId) {

        EntitytypeEditDialog fragment = new EntitytypeEditDialog();
        fragment.setItemArguments(entitytype, editPosition, addingItem);

        // Extends the Bundle that setItemArguments already attached, so the item, position and
        // adding flag stay next to the map and id.
        Bundle args = fragment.getArguments();

        args.putParcelable("entitytypes", new IndexedEntitytypeMap(entitytypes));
        args.putInt("entitytypeId", entitytypeId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Parcelable item, boolean addingItem, Bundle savedInstanceState) {
        // Narrows the generic item to Entitytype; any other Parcelable fails here with a
        // ClassCastException.
        return createDialogContent(builder, inflater, container, (Entitytype) item, addingItem, savedInstanceState);
    }
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Entitytype item, boolean addingItem, Bundle savedInstanceState) {
        if (addingItem) {
            builder.setTitle(getResources().getString(R.string.dialog_entitytype_title_add));
        } else {
            builder.setTitle(getResources().getString(R.string.dialog_entitytype_title_edit));
        }

        // initName comes from the item on first creation and from the saved state after recreation
        // (see onSaveInstanceState). buildEntitytype falls back to it when the typed name is
        // invalid.
        initName = (savedInstanceState == null) ? item.getName() : savedInstanceState.getString("initName");

        View view = inflater.inflate(R.layout.dialog_entitytype, container, false);

        // Create evanescent type map for replacement selection
        entitytypeMap = getEntitytypes();
        // Puts a copy of the edited item into the map under getEntitytypeId(), so the replacement
        // chooser can list this type too, including choosing it as its own replacement. Later
        // edits to the color and name are mirrored into this entry.
        entitytypeMap.put(getEntitytypeId(), new Entitytype(item));

        // Set element color
        color = item.getColor();

        // Name
        nameEdit = (EditText) view.findViewById(be.fennoza.instinct.R.id.name);
        nameEdit.setText(item.getName());

        // Color
        colorView = view.findViewById(R.id.color);
        colorView.setBackgroundColor(color);

        // Neighbors
        minNeighborsPicker = (NumberPickerView) view.findViewById(R.id.minNeighborsPicker);
        // The neighbor pickers start from the item's range bounds; onNumberSet keeps min no
        // greater than max unless max is -1.
        minNeighborsPicker.setNumber(item.getRange().getMin());
        maxNeighborsPicker = (NumberPickerView) view.findViewById(R.id.maxNeighborsPicker);
        maxNeighborsPicker.setNumber(item.getRange().getMax());

        // Age
        agePicker = (NumberPickerView) view.findViewById(R.id.agePicker);
        // The age picker holds getMaxUses, and buildEntitytype writes it back through setMaxUses.
        agePicker.setNumber(item.getMaxUses());

        // Replacement
        replacementId = item.getMinUses();
        // The replacement id is read from getMinUses; -1 means none, so the swatch keeps its
        // layout background and no map lookup happens.
        if (replacementId != -1) {
            view.findViewById(R.id.replacementColor).setBackgroundColor(entitytypeMap.get(replacementId).getColor());
        }

        view.findViewById(R.id.colorPicker).setOnClickListener(this);
        minNeighborsPicker.setOnClickListener(this);
        maxNeighborsPicker.setOnClickListener(this);
        agePicker.setOnClickListener(this);
        view.findViewById(R.id.replacementSelect).setOnClickListener(this);

        builder.setCustomView(view);

        return builder;
    }

    @Override
    public Parcelable buildItem() {
        return buildEntitytype();
    }

    /**
     * Assembles a fresh Entitytype from the current widgets and fields rather than mutating the
     * original item. Only the name is checked; picker values and color are copied as they stand.
     */
    public Entitytype buildEntitytype() {
        Entitytype entitytype = new Entitytype();
        String name = nameEdit.getText().toString();

        // A name rejected by Entitytype.isValidName, such as an entry the user left invalid,
        // reverts to initName instead of being saved.
        if (!Entitytype.isValidName(name)) {
            name = initName;
        }

        entitytype.setName(name);
        entitytype.setColor(color);
        entitytype.setRangeMin(minNeighborsPicker.getNumber());
        entitytype.setRangeMax(maxNeighborsPicker.getNumber());
        entitytype.setMaxUses(agePicker.getNumber());
        entitytype.setMinUses(replacementId);
        return entitytype;
    }

    @Override
    public void onColorSelected(String tag, int color) {
        // Only results tagged "dialogColorPicker", the tag used when onClick shows ColorDialog,
        // are handled. The new color goes to the swatch, the color field and this type's map
        // entry. If the type is its own replacement, the replacement swatch is repainted as well;
        // the getView check skips that when no view exists.
        if (tag.equals("dialogColorPicker")) {
            colorView.setBackgroundColor(color);
            this.color = color;
            entitytypeMap.get(getEntitytypeId()).setColor(color);
            if (replacementId == getEntitytypeId()) {
                if (getView() != null) {
                    getView().findViewById(R.id.replacementColor).setBackgroundColor(color);
                }
            }
        }
    }

    @Override
    public void onNumberSet(String tag, int number, Bundle args) {
        // The args Bundle carries the view id that showNumberPicker stored, which is how the
        // target picker is found.
        if (tag.equals("dialogNumberPicker")) {
            if (getView() != null) {
                NumberPickerView picker = (NumberPickerView) getView().findViewById(args.getInt("pickerId"));
                if (picker != null) {
                    if (picker == minNeighborsPicker) {
                        int max = maxNeighborsPicker.getNumber();
                        // A max of -1 puts no upper bound on min. Otherwise a min above max is
                        // clamped. Example: max 3, chosen 5 gives a picker set to 3 and a toast.
                        if (max != -1 && number > max) {
                            picker.setNumber(max);
                            Toast.makeText(getActivity(), R.string.toast_multiplicity_invalidRange, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (picker == maxNeighborsPicker) {
                        int min = minNeighborsPicker.getNumber();
                        // A new max of -1 is always accepted. Otherwise a max below min is clamped
                        // to min. Example: min 2, chosen 1 gives the picker 2 and a toast.
                        if (number != -1 && number < min) {
                            picker.setNumber(min);
                            Toast.makeText(getActivity(), R.string.toast_multiplicity_invalidRange, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    picker.setNumber(number);
                }
            }
        }
    }

    @Override
    public void onIntValueSet(String tag, int value) {
        // A value of -1 clears the replacement swatch to transparent. Any other id is looked up in
        // entitytypeMap for its color.
        if (tag.equals("dialogReplacement")) {
            replacementId = value;
            if (getView() != null) {
                if (replacementId == -1) {
                    getView().findViewById(R.id.replacementColor).setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    getView().findViewById(R.id.replacementColor).setBackgroundColor(entitytypeMap.get(replacementId).getColor());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initName is saved so the fallback name survives recreation.
        outState.putString("initName", initName);
    }

    /**
     * The picker's view id goes into args so onNumberSet can find which picker to update. The
     * "dialogNumberPicker" tag is what onNumberSet checks.
     */
    private void showNumberPicker(NumberPickerView picker, String numberType) {
        Bundle args = new Bundle();
        args.putInt("pickerId", picker.getId());

        NumberPickerDialog dialog = NumberPickerDialog.newInstance(picker, numberType, args);
        dialog.setTargetFragment(this, Activity.RESULT_OK);
        dialog.show(getFragmentManager(), "dialogNumberPicker");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.colorPicker:
            ColorDialog dialog = ColorDialog.newInstance(color);
            dialog.setTargetFragment(this, Activity.RESULT_OK);
            dialog.show(getFragmentManager(), "dialogColorPicker");
            break;

        case R.id.minNeighborsPicker:
            showNumberPicker(minNeighborsPicker, getString(R.string.dialog_entitytype_minNeighbors));
            break;

        case R.id.maxNeighborsPicker:
            showNumberPicker(maxNeighborsPicker, getString(R.string.dialog_entitytype_maxNeighbors));
            break;

        case R.id.agePicker:
            showNumberPicker(agePicker, getString(R.string.dialog_entitytype_maxAge));
            break;

        case R.id.replacementSelect:
            // Before the chooser opens, the name currently typed is copied into this type's map
            // entry, so the list shows the name in progress even if it is not valid.
            entitytypeMap.get(getEntitytypeId()).setName(nameEdit.getText().toString());
            ReplacementSelectDialog replacementDialog = ReplacementSelectDialog.newInstance(getString(R.string.dialog_entitytypeSingleSelect), replacementId, entitytypeMap);
            replacementDialog.setTargetFragment(this, Activity.RESULT_OK);
            replacementDialog.show(getFragmentManager(), "dialogReplacement");
            break;
        }
    }
}
