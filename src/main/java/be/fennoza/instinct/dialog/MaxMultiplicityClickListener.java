/*
 * Click handler for one multiplicity row's max picker. It passes the row position captured at bind
 * time and that row's maxPicker to MultiplicityDialog.showMaxPicker, which opens the number
 * dialog.
 */
package be.fennoza.instinct.dialog;

import android.view.View;

class MaxMultiplicityClickListener implements View.OnClickListener {

    final MultiplicityAdapter adapter;
    final int position;
    final MultiplicityViewHolder holder;

    MaxMultiplicityClickListener(MultiplicityAdapter adapter, int position, MultiplicityViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.showMaxPicker(position, holder.maxPicker);
    }
}
