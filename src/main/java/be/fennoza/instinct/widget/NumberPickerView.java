/*
 * Shows an integer and a unit postfix as a TextView's text. The constructor reads its values from
 * XML attributes and renders once, and setNumber re-renders through updateText, so the text
 * matches the stored number.
 */
package be.fennoza.instinct.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import be.fennoza.instinct.R;

public class NumberPickerView extends TextView
{
	private boolean infinityAllowed;
	private int maxNumber;
	private int number;
	private String postfix;

	public NumberPickerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.numberPickerViewStyle);
	}

	public NumberPickerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Retrieve XML attributes
		Resources.Theme theme = context.getTheme();
		TypedArray typed = theme.obtainStyledAttributes(attrs, R.styleable.NumberPickerView, defStyle, 0);
		try
		{
			// A missing postfix becomes a single space below, and a non-empty one gets a leading
			// space, so "kg" with 5 shows as "5 kg".
			postfix = typed.getString(R.styleable.NumberPickerView_postfix);
			infinityAllowed = typed.getBoolean(R.styleable.NumberPickerView_infinityAllowed, true);
			maxNumber = typed.getInteger(R.styleable.NumberPickerView_maxNumber, 10000);
			number = typed.getInteger(R.styleable.NumberPickerView_number, 0);
		}
		finally
		{
			// Recycling in finally releases the TypedArray even if reading an attribute throws.
			typed.recycle();
		}

		// Make sure the postfix has a space between the number and the postfix
		if (postfix == null)
			postfix = " ";
		else if (postfix.length() > 0 && postfix.charAt(0) != ' ')
			postfix = " " + postfix;

		// Set the view text
		updateText();
	}

	private void updateText()
	{
		// -1 stands for infinity only when infinity is allowed; otherwise it prints as -1 like any
		// other number.
		if (infinityAllowed && number == -1)
			setText(getResources().getString(R.string.infinity) + postfix);
		else
			setText(number + postfix);
	}

	public boolean isInfinityAllowed()
	{
		return infinityAllowed;
	}

	public int getMaxNumber()
	{
		return maxNumber;
	}

	public int getNumber()
	{
		return number;
	}

	public String getPostfix()
	{
		return postfix;
	}

	public void setNumber(int number)
	{
		this.number = number;
		updateText();
	}
}
