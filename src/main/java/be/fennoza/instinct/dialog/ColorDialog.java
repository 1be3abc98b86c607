package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import be.fennoza.instinct.R;

/**
 * The dialog for picking a color.
 */
public class ColorDialog extends TutorialDialogFragment implements ButtonListener {
    private ColorPicker colorPicker;

    /**
     * Returns the "currentColor" int passed to newInstance.
     */
    private int getCurrentColor() {
        return getArguments().getInt("currentColor");
    }

    public static ColorDialog newInstance(int color) {
        ColorDialog f = new ColorDialog();
        // Supply the current color as an argument.
        Bundle args = new Bundle();
        args.putInt("currentColor", color);
        f.setArguments(args);
        return f;
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the title of this dialog, add buttons.
        builder.setTitle(getString(R.string.dialog_colorPicker_title));
        builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        builder.setListener(this);

        // On first open, both the current and the old colour equal the argument colour. After
        // recreation, both come from the state saved in onSaveInstanceState().
        int defaultColor = savedInstanceState == null ? getCurrentColor() : savedInstanceState.getInt("currentColor");
        int oldColor = savedInstanceState == null ? getCurrentColor() : savedInstanceState.getInt("oldColor");

        // Construct the view
        View contentView = inflater.inflate(R.layout.dialog_color_picker, container, false);
        colorPicker = (ColorPicker) contentView.findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) contentView.findViewById(R.id.satBar);
        ValueBar valueBar = (ValueBar) contentView.findViewById(R.id.valBar);
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addValueBar(valueBar);

        colorPicker.setColor(defaultColor);
        colorPicker.setOldCenterColor(oldColor);

        builder.setCustomView(contentView);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        // Find the correct implementation of the listener.
        ColorListener target;
        // The target is getTargetFragment() when non-null, otherwise getActivity(). It must
        // implement ColorListener, or the cast throws ClassCastException.
        if(getTargetFragment() != null)
            target = (ColorListener)getTargetFragment();
        else
            target = (ColorListener)getActivity();

        // Deliver the results to the implementing object
        if(tag.equals("buttonPositive")) {
            // Sends the picker colour at the moment of the click. Any tag then reaches dismiss().
            target.onColorSelected(getTag(), colorPicker.getColor());
        }

        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both colours under the keys createDialogContent reads, so the old-colour reference
        // survives recreation.
        outState.putInt("currentColor", colorPicker.getColor());
        outState.putInt("oldColor", colorPicker.getOldCenterColor());
    }
}
