package be.fennoza.instinct.dialog;

import android.view.View;
import android.widget.CheckedTextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;

/**
 * Holder that holds all layout elements of a checkable entity_type_name-list item-layout.
 */
public class CheckableNameHolder extends BaseViewHolder
{
    // References to all Views that are contained by this item
    /** Checkable entity_type_name */
    public CheckedTextView checkableName;
    /** Color of entitytype */
	public View colorView;
	
	/**
	 * Constructs a Holder containing references to the layout.
	 * @param view Root view with all required layout elements
	 */
	public CheckableNameHolder(View view) {
		// The layout ids below must exist in the given view.
		super(view);
		
		// findViewById returns null for a missing id, and the field then stays null.
		checkableName = (CheckedTextView) view.findViewById(R.id.checkableName);
		colorView = view.findViewById(R.id.color);
	}
}
