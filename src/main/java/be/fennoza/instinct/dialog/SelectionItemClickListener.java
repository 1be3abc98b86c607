/*
 * Click handler for a multi-select row. It calls the owning dialog's toggleSelection with the
 * position captured at bind time, which flips that type id in selectedIds and refreshes the list.
 */
package be.fennoza.instinct.dialog;

import android.view.View;

class SelectionItemClickListener implements View.OnClickListener {

    final EntitytypeSelectionAdapter adapter;
    final int position;

    SelectionItemClickListener(EntitytypeSelectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.toggleSelection(position);
    }
}
