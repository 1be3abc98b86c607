package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import be.fennoza.instinct.R;
import be.fennoza.instinct.World;
import be.fennoza.instinct.widget.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The dialog for creating/editing {@link World}s.
 */
public class WorldDialog extends TutorialDialogFragment implements View.OnClickListener, NumberListener, ButtonListener {
    private NumberPickerView widthPicker, heightPicker;
    private CheckBox diagonalNeighborsToggle, borderlessGridToggle;
    private EditText worldNameField;

    /**
     * The factories store "" instead of null, so the builder always gets a non-null title and
     * always adds a title view.
     */
    private String getTitle() {
        return getArguments().getString("title");
    }

    private String getWorldName() {
        return getArguments().getString("worldName");
    }

    /**
     * collectProperties starts from this object and overwrites width, height, diagonal and
     * wrapAround. Other fields, such as counts, keep the value read here.
     */
    private World.Properties getProperties() {
        return getArguments().getParcelable("properties");
    }

    /**
     * createForWorld always stores 0 here. Any value of 0 or less hides the date row.
     */
    private long getLastModificationTime() {
        return getArguments().getLong("lastModificationTime");
    }

    /**
     * The mode of the dialog: 0 for creating a world, 1 for viewing the details of a world,
     * 2 for editing an existing world.
     */
    private int getMode() {
        return getArguments().getInt("mode");
    }

    /**
     * Reads the live widgets, so call it only after createDialogContent has assigned them; before
     * that it throws NullPointerException. onSaveInstanceState() also calls it.
     */
    private World.Properties collectProperties() {
        World.Properties p = getProperties();
        p.width = widthPicker.getNumber();
        p.height = heightPicker.getNumber();
        p.diagonal = diagonalNeighborsToggle.isChecked();
        p.wrapAround = borderlessGridToggle.isChecked();
        return p;
    }

    /**
     * Create a dialog for specific world.
     * @param tutorialText Title of the dialog
     * @param world The world for which the dialog has to be created.
     * @param mode The mode of the dialog to be created (0 for creating, 1 for viewing
     *             and 2 for editing)
     * @return  The created dialog
     */
    public static WorldDialog createForWorld(String tutorialText, World world, int mode) {
        WorldDialog f = new WorldDialog();
        Bundle args = new Bundle();
        args.putString("title", tutorialText==null ? "" : tutorialText);
        args.putString("worldName", world.getName());
        args.putParcelable("properties", new World.Properties(world));
        // 0 means there is no modification time. createDialogContent hides the date container for
        // any value of 0 or less.
        args.putLong("lastModificationTime", 0);
        args.putInt("mode", mode);
        f.setArguments(args);
        return f;
    }

    /**
     * Create a dialog using specific properties. Used when World is not yet instantiated.
     * @param tutorialText Title of the dialog.
     * @param worldName The name of the new world to be made.
     * @param properties The properties from which to initialize the {@link be.fennoza.instinct.World}.
     * @param mode The mode of the dialog to be created (0 for creating, 1 for viewing
     *             and 2 for editing)
     * @return The created dialog.
     */
    public static WorldDialog create(String tutorialText, String worldName, World.Properties properties, long lastModificationTime, int mode) {
        WorldDialog f = new WorldDialog();
        Bundle args = new Bundle();
        args.putString("title", tutorialText==null ? "" : tutorialText);
        args.putString("worldName", worldName);
        args.putParcelable("properties", properties);
        args.putLong("lastModificationTime", lastModificationTime);
        args.putInt("mode", mode);
        f.setArguments(args);
        return f;
    }

    /**
     * Uses the system DATE_FORMAT setting when it is non-empty. Otherwise it falls back to the
     * medium date format of the application context.
     */
    private String formatDate(long date) {
        // Format the given date according to the system format settings
        String dateFormat = android.provider.Settings.System.getString(getActivity().getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
        SimpleDateFormat format;
        if(TextUtils.isEmpty(dateFormat)) {
            // The cast requires getMediumDateFormat to return a SimpleDateFormat; any other
            // DateFormat throws ClassCastException.
            format = (SimpleDateFormat) DateFormat.getMediumDateFormat(getActivity().getApplicationContext());
        }
        else
            format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(date));
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder builder, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int mode = getMode();
        // Add buttons depending on the mode; viewing only needs a close button
        if (mode == 1)
            builder.addButton(getActivity().getResources().getString(R.string.dialog_close), "buttonPositive", true);
        else {
            builder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
            builder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);
        }
        builder.setListener(this);

        // Set the title of this dialog.
        builder.setTitle(getTitle());

        // Determine the properties to show.
        World.Properties p;
        // After recreation the saved state takes precedence over the arguments, so edits made
        // before a configuration change are kept. onSaveInstanceState() writes both keys read here.
        if(savedInstanceState == null)
            p = getProperties();
        else p = savedInstanceState.getParcelable("properties");

        // Construct the view
        View contentView = inflater.inflate(R.layout.dialog_world, container, false);

        worldNameField = (EditText)contentView.findViewById(R.id.worldName);
        worldNameField.setText(savedInstanceState==null ? getWorldName() : savedInstanceState.getString("worldName"));

        widthPicker = (NumberPickerView)contentView.findViewById(R.id.widthPicker);
        widthPicker.setNumber(p.width);

        heightPicker = (NumberPickerView)contentView.findViewById(R.id.heightPicker);
        heightPicker.setNumber(p.height);

        diagonalNeighborsToggle = (CheckBox)contentView.findViewById(R.id.diagonalNeighborsToggle);
        diagonalNeighborsToggle.setChecked(p.diagonal);

        borderlessGridToggle = (CheckBox)contentView.findViewById(R.id.borderlessGridToggle);
        borderlessGridToggle.setChecked(p.wrapAround);

        // A null counts array marks a world that does not exist yet. Otherwise entries 0, 1 and 2
        // hold the entity type, relation rule and entity counts, so the array needs at least three
        // entries.
        if (p.counts == null) {
            // The world still has to be created, hide the content info
            contentView.findViewById(R.id.worldContentsContainer).setVisibility(View.GONE);
        }
        else {
            ((TextView)contentView.findViewById(R.id.contentsEntitytypeCount)).setText(p.counts[0] + "");
            ((TextView)contentView.findViewById(R.id.contentsRelationRuleCount)).setText(p.counts[1] + "");
            ((TextView)contentView.findViewById(R.id.contentsEntityCount)).setText(p.counts[2] + "");
        }

        long date = getLastModificationTime();
        if (date <= 0) {
            // World still needs to be created, hide the date info
            contentView.findViewById(R.id.dateContainer).setVisibility(View.GONE);
        }
        else
            ((TextView)contentView.findViewById(R.id.date)).setText(formatDate(date) + "");

        // Only modes 0 and 2 let the pickers open a NumberPickerDialog; mode 2 also locks the
        // name. Mode 1 disables every input. Any other mode leaves the inputs enabled, but
        // clicking a picker does nothing.
        switch (mode) {
            case 0:
                widthPicker.setOnClickListener(this);
                heightPicker.setOnClickListener(this);
                break;
            case 2:
                widthPicker.setOnClickListener(this);
                heightPicker.setOnClickListener(this);
                worldNameField.setEnabled(false);
                break;
            case 1:
                diagonalNeighborsToggle.setEnabled(false);
                // Resets the text colour of the disabled toggles to text_primary, the same as the
                // read-only labels.
                diagonalNeighborsToggle.setTextColor(getResources().getColor(R.color.text_primary));
                borderlessGridToggle.setEnabled(false);
                borderlessGridToggle.setTextColor(getResources().getColor(R.color.text_primary));
                widthPicker.setEnabled(false);
                heightPicker.setEnabled(false);
                worldNameField.setEnabled(false);
                break;
        }

        builder.setCustomView(contentView);

        return builder;
    }

    @Override
    public void onButtonClick(String tag) {
        // In view mode any button only reaches dismiss(), and no listener is called.
        if (getMode() != 1) {
            // Find the correct implementation of the listener.
            WorldListener target;
            if(getTargetFragment() != null)
                target = (WorldListener)getTargetFragment();
            else
                target = (WorldListener)getActivity();

            // Deliver the results to the implementing object
            if(tag.equals("buttonPositive")) {
                // The name is checked before the size, and only the first failure shows a toast.
                // dismiss() is not called on a failing path, so the dialog stays open for correction.
                if (!World.isValidName(worldNameField.getText().toString())) {
                    // World name invalid, notify the user.
                    Toast.makeText(getActivity(), R.string.toast_world_invalidName, Toast.LENGTH_SHORT).show();
                }
                else if (!World.isValidSize(widthPicker.getNumber(), heightPicker.getNumber())) {
                    // Grid configuration invalid, notify the user.
                    Toast.makeText(getActivity(), R.string.toast_world_invalidGridSize, Toast.LENGTH_SHORT).show();
                }
                else {
                    // More than 3000 cells only adds a warning; creation still goes ahead. For
                    // example, 60x60 = 3600 warns, but 50x60 = 3000 does not.
                    if (widthPicker.getNumber() * heightPicker.getNumber() > 3000) {
                        // Show toast for the user to see that the world will still be created but
                        // that the chosen size is too large for the creation process to be quick enough.
                        String toastText = getString(R.string.toast_world_gridSizePerformance) + " "
                                + widthPicker.getNumber() + "x" + heightPicker.getNumber();
                        Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                    }
                    // Valid name
                    target.onWorldConfirmed(getTag(), worldNameField.getText().toString(), collectProperties());
                    // Valid grid configuration
                    dismiss();
                }
            }
            else dismiss(); // Action for other buttons: just hide the dialog.
        }
        else dismiss(); // hide dialog if mode is in view mode
    }

    /**
     * These tags must match the ones onClick passes to the picker dialogs. A number with any other
     * tag is ignored.
     */
    @Override
    public void onNumberSet(String dialogTag, int number, Bundle extra) {
        if(dialogTag.equals("dialogGridWidth"))
            widthPicker.setNumber(number);
        else if(dialogTag.equals("dialogGridHeight"))
            heightPicker.setNumber(number);
    }

    /**
     * Stores the name and the collected properties under the same keys that createDialogContent
     * reads from savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("worldName", worldNameField.getText().toString());
        outState.putParcelable("properties", collectProperties());
    }

    @Override
    public void onClick(View v) {
        // The tag in the show() call selects which picker onNumberSet updates. It must stay in
        // sync with the tags checked there.
        switch (v.getId()) {
            case R.id.widthPicker:
                NumberPickerDialog widthPickerDialog = NumberPickerDialog.newInstance(widthPicker, getString(R.string.dialog_world_gridWidth), null);
                widthPickerDialog.setTargetFragment(this, -1);
                widthPickerDialog.show(getFragmentManager(), "dialogGridWidth");
                break;
            case R.id.heightPicker:
                NumberPickerDialog heightPickerDialog = NumberPickerDialog.newInstance(heightPicker, getString(R.string.dialog_world_gridHeight), null);
                heightPickerDialog.setTargetFragment(this, -1);
                heightPickerDialog.show(getFragmentManager(), "dialogGridHeight");
                break;
        }
    }
}
