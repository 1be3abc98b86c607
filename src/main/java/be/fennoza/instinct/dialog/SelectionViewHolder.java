/*
 * Holds a selectable row's CheckedTextView, which shows both the name and the checked state, and
 * its color swatch. Both are found once at construction so EntitytypeSelectionAdapter can rebind
 * recycled rows.
 */
package be.fennoza.instinct.dialog;

import android.view.View;
import android.widget.CheckedTextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;

public class SelectionViewHolder extends BaseViewHolder {

    public CheckedTextView checkableName;
    public View colorView;

    public SelectionViewHolder(View itemView) {
        super(itemView);
        checkableName = (CheckedTextView) itemView.findViewById(R.id.checkableName);
        colorView = itemView.findViewById(R.id.color);
    }
}
