package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;

import java.util.Set;
import java.util.TreeSet;

/**
 * Entitytype selection dialog
 */
public class EntitytypeSelectionDialog extends TutorialDialogFragment implements View.OnClickListener, ButtonListener {

    // IDs of the entitytypes that are selected
    TreeSet selectedIds;

    // List of all available entitytypes
    IndexedEntitytypeMap entitytypes;

    private EntitytypeSelectionAdapter adapter;

    private String getTitle() {
        return getArguments().getString("title");
    }
    /**
     * Raw TreeSet of boxed entitytype keys.
     */
    private TreeSet getSelectedIds() { return (TreeSet) getArguments().getSerializable("selectedIds"); }
    private IndexedEntitytypeMap getEntitytypes() { return (IndexedEntitytypeMap) getArguments().getParcelable("entitytypes"); }

    /**
     * @param title is displayed at dialog top
     * @param selectedIds is used to determine what entitytypes should be checked by default
     * @param entitytypes is the map of entitytypes (with name and colors corresponding to entitytypeIds)
     */
    public static EntitytypeSelectionDialog newInstance(String title, Set selectedIds, IndexedEntitytypeMap entitytypes) {

        EntitytypeSelectionDialog dialog = new EntitytypeSelectionDialog();
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putParcelable("entitytypes", entitytypes);
        // A new TreeSet goes into the arguments, so toggling never changes the Set the caller
        // passed.
        args.putSerializable("selectedIds", new TreeSet<>(selectedIds));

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

        // Set dialogs properties
        builder.setTitle(getTitle());
        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative",   false);
        builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        builder.setListener(this);

        entitytypes = getEntitytypes();

        // Restore saved state
        if (savedInstanceState == null) {
            selectedIds = getSelectedIds();
        } else {
            selectedIds = (TreeSet) savedInstanceState.getSerializable("selectedIds");
        }

        // Inflate and prepare adapter
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_entitytype_selection, container, false);
        adapter = new EntitytypeSelectionAdapter(this);

        // Set button click listeners
        ((ImageView) view.findViewById(R.id.selectAllButton)).setOnClickListener(this);

        builder.setAdapter(adapter);
        builder.setCustomView(view);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        SelectionCallback callback;
        // Look for the callback in the fragments first, then in the activity
        if (getParentFragment() != null) {
            callback = (SelectionCallback) getParentFragment();
        } else if(getTargetFragment() != null) {
            callback = (SelectionCallback) getTargetFragment();
        } else {
            callback = (SelectionCallback) getActivity();
        }

        // Only confirm reports the selection. Both buttons dismiss the dialog.
        if (tag.equals("buttonPositive")) {
            callback.onSelectionConfirmed(getTag(), selectedIds);
        }
        dismiss();
    }

    /**
     * Adds or removes an entitytype from selectedIds list
     * @param position of the entitytype in the entitytypes list
     */
    public void toggleSelection(int position) {
        // position is an adapter row. The key is read by index from the same argument map the
        // adapter lists.
        int id = getEntitytypes().keyAt(position);
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedIds", selectedIds);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectAllButton:
            // Adds every key and clears nothing, so pressing it again changes nothing.
            selectedIds.addAll(getEntitytypes().keySet());
            adapter.notifyDataSetChanged();
            break;
        }
    }
}
