/*
 * Supplies one row per entity type to MultiplicityDialog's list. Each row shows the type's name
 * and color and two pickers for that type's Range in dialog.multiplicities. Types with no entry
 * show the defaults min 0 and max -1. Each bind attaches min and max click listeners holding the
 * position and holder, and these route to the dialog's picker methods. getView recycles rows
 * through MultiplicityViewHolder tags.
 */
package be.fennoza.instinct.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.Range;

class MultiplicityAdapter extends BaseAdapter {

    final MultiplicityDialog dialog;

    MultiplicityAdapter(MultiplicityDialog dialog) {
        this.dialog = dialog;
    }

    public MultiplicityViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entitytype_multiplicity, parent, false);
        return new MultiplicityViewHolder(view);
    }

    public void bindViewHolder(MultiplicityViewHolder holder, int position) {
        // The map key for this row is the entity type id at that index, not the position.
        int id = dialog.entitytypes.keyAt(position);

        holder.name.setText(dialog.entitytypes.getByIndex(position).getName());
        holder.colorView.setBackgroundColor(dialog.entitytypes.getByIndex(position).getColor());

        // Set minPicker value and listener
        holder.minPicker.setNumber(dialog.multiplicities.containsKey(id) ? ((Range) dialog.multiplicities.get(id)).getMin() : 0);
        holder.minPicker.setOnClickListener(new MinMultiplicityClickListener(this, position, holder));

        // Set maxPicker value and listener
        holder.maxPicker.setNumber(dialog.multiplicities.containsKey(id) ? ((Range) dialog.multiplicities.get(id)).getMax() : -1);
        holder.maxPicker.setOnClickListener(new MaxMultiplicityClickListener(this, position, holder));
    }

    @Override
    public int getCount() {
        return dialog.entitytypes.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.entitytypes.getByIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the dialog resolves rows by position through keyAt.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holders are created only for new views; recycled views are always rebound, including new
        // listeners for their current position.
        if (convertView == null) {
            MultiplicityViewHolder holder = createViewHolder(parent, -1);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        MultiplicityViewHolder holder = (MultiplicityViewHolder) convertView.getTag();
        bindViewHolder(holder, position);
        return holder.itemView;
    }
}
