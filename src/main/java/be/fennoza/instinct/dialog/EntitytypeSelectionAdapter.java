/*
 * Supplies the rows for EntitytypeSelectionDialog's list. Each row shows the entity type at that
 * index, with name and color taken from dialog.entitytypes, and is checked when its key is in
 * dialog.selectedIds. Each bind attaches a SelectionItemClickListener carrying the row position,
 * and that listener calls the dialog's toggleSelection. getView creates a SelectionViewHolder only
 * for new views and rebinds recycled ones.
 */
package be.fennoza.instinct.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.R;

class EntitytypeSelectionAdapter extends BaseAdapter {

    final EntitytypeSelectionDialog dialog;

    EntitytypeSelectionAdapter(EntitytypeSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public SelectionViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entitytype_selectable, parent, false);
        return new SelectionViewHolder(view);
    }

    public void bindViewHolder(SelectionViewHolder holder, int position) {
        holder.checkableName.setText(dialog.entitytypes.getByIndex(position).getName());
        holder.colorView.setBackgroundColor(dialog.entitytypes.getByIndex(position).getColor());
        // Checked state is decided by the type's id from keyAt(position), not by the position,
        // because selectedIds stores ids.
        holder.checkableName.setChecked(dialog.selectedIds.contains(dialog.entitytypes.keyAt(position)));
        holder.checkableName.setOnClickListener(new SelectionItemClickListener(this, position));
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
        // Every row reports id 0; rows are identified through keyAt(position) instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New views get a holder stored in their tag. Recycled views reuse it, but every call
        // rebinds text, color, check state and a fresh listener.
        if (convertView == null) {
            SelectionViewHolder holder = createViewHolder(parent, -1);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        SelectionViewHolder holder = (SelectionViewHolder) convertView.getTag();
        bindViewHolder(holder, position);
        return holder.itemView;
    }
}
