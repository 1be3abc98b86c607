package be.fennoza.instinct.dialog;

import android.view.View;

/**
 * Clicking the chosen row sets -1, meaning none. Clicking any other row makes it the only choice.
 */
class ReplacementItemClickListener implements View.OnClickListener {

    final ReplacementAdapter adapter;
    final int position;

    ReplacementItemClickListener(ReplacementAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The key is read by index from the same map the adapter lists.
        int id = adapter.dialog.entitytypes.keyAt(position);

        // Deselects if clicked item is already selected
        if (id == adapter.dialog.selectedId) {
            adapter.dialog.selectedId = -1;
            adapter.notifyDataSetChanged();

        // Selects item if not selected, deselects current item if one is selected
        } else {
            adapter.dialog.selectedId = id;
            adapter.notifyDataSetChanged();
        }
    }
}
