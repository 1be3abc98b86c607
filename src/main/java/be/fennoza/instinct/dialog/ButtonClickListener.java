/*
 * Forwards a button click to whatever listener the builder holds at click time, passing that
 * button's fixed tag.
 */
package be.fennoza.instinct.dialog;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    final String tag;

    ButtonClickListener(DialogBuilder builder, String tag) {
        this.builder = builder;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        builder.listener.onButtonClick(tag);
    }
}
