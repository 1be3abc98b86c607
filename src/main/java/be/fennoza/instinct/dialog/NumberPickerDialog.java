/*
 * Lets the user type a number on a digit keypad, limited by a maximum and optionally allowing
 * infinity, and reports it to a NumberListener. newInstance copies the current number, postfix,
 * maximum and infinity flag from a NumberPickerView into the arguments. The typed text lives in
 * numberText together with the infinite flag. Every key press goes through normalizeNumber, which
 * strips leading zeros and clamps values above the maximum, and then updateNumberView redraws the
 * text with the postfix. Infinity is represented as -1 in getNumber, in the arguments and in the
 * saved state.
 */
package be.fennoza.instinct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.widget.NumberPickerView;

/**
 * A dialog with keypad layout that allows a user to select a number.
 */
public class NumberPickerDialog extends TutorialDialogFragment implements View.OnClickListener, ButtonListener
{
    /**
     * Digits being typed, or the infinity string while infinite is true.
     */
    private String numberText;
    private TextView numberView;
    /**
     * When true, numberText holds the infinity string and getNumber returns -1 instead of parsing
     * it.
     */
    private boolean infinite;

    private int getCurrentNumber() {
        return getArguments().getInt("currentNumber");
    }
    private boolean allowsInfinite() {
        return getArguments().getBoolean("allowInfinite");
    }
    private String getTitle() {
        return getArguments().getString("title");
    }
    private Bundle getExtra() {
        return getArguments().getBundle("extra");
    }

    private void updateNumberView() {
        numberView.setText(numberText + getPostfix());
    }

    /**
     * Constructs a NumberPickerDialog that allows the user to choose a number.
     * @param picker Number picker from which the result should be retrieved
     * @param title Title of dialog
     * @param extra Extra arguments
     * @return The constructed dialog
     */
    public static NumberPickerDialog newInstance(NumberPickerView picker, String title, Bundle extra) {
        NumberPickerDialog frag = new NumberPickerDialog();
        Bundle args = new Bundle();
        args.putInt("currentNumber", picker.getNumber());
        args.putString("postfix", picker.getPostfix());
        args.putInt("maxNumber", picker.getMaxNumber());
        args.putBoolean("allowInfinite", picker.isInfinityAllowed());
        args.putString("title", title);
        args.putBundle("extra", extra);
        frag.setArguments(args);
        return frag;
    }

    /**
     * INVISIBLE keeps the view's space in the layout; removing the listener stops a hidden button
     * from being pressed.
     */
    private void setViewHidden(View view, boolean hidden) {
        if (hidden) {
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }
    }

    /**
     * Removes leading 0, replaces numbers above the maximum
     * @param numberText Text describing number
     * @return Number text with leading 0 removed. If text is empty or only contains 0's, return "0"
     */
    private String normalizeNumber(String numberText) {
        String normalized;
        // An empty string arises when backspace removes the last digit.
        if (numberText.equals("") || numberText.equals("0") || numberText.equals("00"))
            normalized = "0";
        else {
            // Strips leading zeros but keeps a final one, so "007" becomes "7" and "000" becomes
            // "0".
            normalized = numberText.replaceFirst("^0+(?!$)", "");

            try {
                int newNumber = Integer.parseInt(normalized);
                // Example with maximum 100: typing 5 after "10" gives "105", which becomes the
                // infinity string if infinity is allowed and "100" otherwise.
                if (newNumber > getMaxNumber()) {
                    if (allowsInfinite()) {
                        infinite = true;
                        normalized = getResources().getString(R.string.infinity);
                    } else
                        normalized = Integer.toString(getMaxNumber());
                }
            } catch (NumberFormatException e) {
                // Text too long to fit in an int also lands here and resets to "0".
                normalized = "0";
            }
        }

        return normalized;
    }

    public int getMaxNumber() {
        return getArguments().getInt("maxNumber");
    }

    public String getPostfix() {
        return getArguments().getString("postfix");
    }

    public int getNumber() {
        // Only reached with numberText holding digits, since the infinity string is always paired
        // with infinite set to true.
        return infinite ? -1 : Integer.parseInt(numberText);
    }

    @Override
    protected DialogBuilder createDialogContent(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        // Set title
        dialogBuilder.setTitle(getTitle());

        // Add standard buttons
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_cancel), "buttonNegative", false);
        dialogBuilder.addButton(getActivity().getResources().getString(R.string.dialog_confirm), "buttonPositive", true);

        // Set listener
        dialogBuilder.setListener(this);

        // Inflate result_number layout
        View pickerDialog = inflater.inflate(R.layout.dialog_number_picker, container, false);

        // Init number buttons
        pickerDialog.findViewById(R.id.nb0).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb1).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb2).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb3).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb4).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb5).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb6).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb7).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb8).setOnClickListener(this);
        pickerDialog.findViewById(R.id.nb9).setOnClickListener(this);

        // Init backspace and infinity
        pickerDialog.findViewById(R.id.remove).setOnClickListener(this);
        // The infinity key is hidden and inactive when the picker does not allow infinity.
        setViewHidden(pickerDialog.findViewById(R.id.infinity), !allowsInfinite());

        // Init displayed number
        numberView = (TextView) pickerDialog.findViewById(R.id.number);
        int currentNumber;
        // After recreation, the number saved by onSaveInstanceState replaces the one from the
        // arguments.
        if (savedInstanceState == null)
            currentNumber = getCurrentNumber();
        else
            currentNumber = savedInstanceState.getInt("currentNumber");

        // -1 stands for infinity, as produced by getNumber, so it shows the infinity string rather
        // than going through normalizeNumber.
        if (currentNumber == -1) {
            numberText = getString(R.string.infinity);
            infinite = true;
        } else
            numberText = normalizeNumber(currentNumber+"");
        updateNumberView();

        dialogBuilder.setCustomView(pickerDialog);
        return dialogBuilder;
    }

    @Override
    public void onButtonClick(String which) {
        // The target fragment takes precedence over the activity; either must implement
        // NumberListener.
        NumberListener listener = getTargetFragment() != null ?
                (NumberListener) getTargetFragment() : (NumberListener) getActivity();

        // Only confirm reports a number; cancel just closes.
        if (which.equals("buttonPositive"))
            listener.onNumberSet(getTag(), getNumber(), getExtra());
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Infinity is stored as -1 and restored as such in createDialogContent.
        outState.putInt("currentNumber", getNumber());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove:
                // Backspace on infinity clears to "0"; otherwise it drops the last digit, so "7"
                // becomes "" and then "0".
                if (infinite) {
                    numberText = normalizeNumber("0");
                    infinite = false;
                } else
                    numberText = normalizeNumber(numberText.substring(0, numberText.length()-1));
                break;
            // Each digit key's label supplies the digit appended to the text.
            case R.id.nb1:
            case R.id.nb2:
            case R.id.nb3:
            case R.id.nb4:
            case R.id.nb5:
            case R.id.nb6:
            case R.id.nb7:
            case R.id.nb8:
            case R.id.nb9:
            case R.id.nb0:
                if (infinite) {
                    // A digit after infinity starts a new number instead of appending to the
                    // infinity text. A digit above the maximum gives infinity again.
                    infinite = false;
                    numberText = normalizeNumber(((TextView) view).getText()+"");
                } else
                    numberText = normalizeNumber(numberText+((TextView) view).getText());
                break;
            case R.id.infinity:
                // Setting infinity directly bypasses normalizeNumber and the maximum check.
                numberText = getResources().getString(R.string.infinity);
                infinite = true;
                break;
        }
        // Every key press ends by redrawing the number with its postfix.
        updateNumberView();
    }
}
