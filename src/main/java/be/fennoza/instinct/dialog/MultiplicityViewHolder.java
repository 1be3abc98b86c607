/*
 * Holds the views of one multiplicity row: the name text, color swatch, and min and max
 * NumberPickerViews. They are looked up once in the constructor, so MultiplicityAdapter can rebind
 * recycled rows without searching again.
 */
package be.fennoza.instinct.dialog;

import android.view.View;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;
import be.fennoza.instinct.widget.NumberPickerView;

class MultiplicityViewHolder extends BaseViewHolder {

    public TextView name;
    public View colorView;
    public NumberPickerView minPicker;
    public NumberPickerView maxPicker;

    public MultiplicityViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        colorView = itemView.findViewById(R.id.color);
        minPicker = (NumberPickerView) itemView.findViewById(R.id.multiplicityMinPicker);
        maxPicker = (NumberPickerView) itemView.findViewById(R.id.multiplicityMaxPicker);
    }
}
