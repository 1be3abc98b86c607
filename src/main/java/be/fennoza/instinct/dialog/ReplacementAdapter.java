/*
 * Supplies rows for ReplacementSelectDialog. Each row shows an entity type's name and color from
 * dialog.entitytypes and is checked only when its key equals dialog.selectedId, so at most one row
 * is checked. Each bind attaches a ReplacementItemClickListener with the row position, and that
 * listener changes selectedId and refreshes. It uses the same row layout as the multi-select list,
 * held in a CheckableNameHolder.
 */
package be.fennoza.instinct.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.R;

class ReplacementAdapter extends BaseAdapter {

    final ReplacementSelectDialog dialog;

    ReplacementAdapter(ReplacementSelectDialog dialog) {
        this.dialog = dialog;
    }

    public CheckableNameHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entitytype_selectable, parent, false);
        return new CheckableNameHolder(view);
    }

    public void bindViewHolder(CheckableNameHolder holder, int position) {
        holder.checkableName.setText(dialog.entitytypes.getByIndex(position).getName());
        holder.colorView.setBackgroundColor(dialog.entitytypes.getByIndex(position).getColor());
        // This is a single comparison against one id, so a selectedId of -1 or an id not in the
        // map leaves every row unchecked.
        holder.checkableName.setChecked(dialog.selectedId == dialog.entitytypes.keyAt(position));
        holder.checkableName.setOnClickListener(new ReplacementItemClickListener(this, position));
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
        // Every row reports id 0; selection is tracked by the key from keyAt instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holders are created only for new views; recycled views are always rebound with the
        // current selection state.
        if (convertView == null) {
            CheckableNameHolder holder = createViewHolder(parent, -1);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        CheckableNameHolder holder = (CheckableNameHolder) convertView.getTag();
        bindViewHolder(holder, position);
        return holder.itemView;
    }
}
