/*
 * Forwards a click on a tutorial cell to the adapter's fragment, passing the cell position
 * captured when the row was bound.
 */
package be.fennoza.instinct.fragment;

import android.view.View;

class TutorialClickListener implements View.OnClickListener {
    final int position;
    final TutorialAdapter adapter;

    TutorialClickListener(TutorialAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.fragment.showTutorialDialog(position);
    }
}
