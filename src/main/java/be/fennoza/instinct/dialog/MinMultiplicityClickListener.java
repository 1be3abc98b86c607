/*
 * Click handler for one multiplicity row's min picker. It passes the row position captured at bind
 * time and that row's minPicker to MultiplicityDialog.showMinPicker, which opens the number
 * dialog.
 */
package be.fennoza.instinct.dialog;

import android.view.View;

class MinMultiplicityClickListener implements View.OnClickListener {

    final MultiplicityAdapter adapter;
    final int position;
    final MultiplicityViewHolder holder;

    MinMultiplicityClickListener(MultiplicityAdapter adapter, int position, MultiplicityViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.showMinPicker(position, holder.minPicker);
    }
}
