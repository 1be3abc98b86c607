package be.fennoza.instinct.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view to display a pallet of colors in a grid.
 */
public class ColorPalletView extends View 
{
	private Paint paint;
	private int[] colors;
	/**
	 * The whole area inside the padding; onDraw divides it by rows and columns to get one cell.
	 */
	private float contentWidth;
	private float contentHeight;
	private int rows;
	private int columns;
	
	/**
	 * Constructor used by the XML inflater.
	 * @param context The context
	 * @param attrs The attributes given by inflater
	 */
	public ColorPalletView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Initialize the canvas
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Before setColors, rows is 0 and nothing is drawn.
		float cellHeight = contentHeight / rows;
		float cellWidth = contentWidth / columns;
		int i = 0;
		
		// Draw the color pallet
		for (int r = 0; r < rows; ++r)
		{
			float top = getPaddingTop() + r * cellHeight;
			float bottom = top + cellHeight;

			for (int c = 0; c < columns; ++c) 
			{
				// The last row may be partly filled: 7 colors give 3 columns and 3 rows, and the
				// third row holds one cell.
				if (i == colors.length)
					break;
				
				float left = getPaddingLeft() + c * cellWidth;
				paint.setColor(colors[i++]);
				canvas.drawRect(left, top, left + cellWidth, bottom, paint);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Re-calculate the size of a cell
		float horizontalPadding = getPaddingLeft() + getPaddingRight();
		float verticalPadding = getPaddingTop() + getPaddingBottom();
		contentWidth = w - horizontalPadding;
		contentHeight = h - verticalPadding;
	}
	
	/**
	 * Sets the colors to display in the color pallet.
	 * @param colors The colors to display
	 */
	public void setColors(int[] colors)
	{
		// Near-square grid: 10 colors give ceil(sqrt 10) = 4 columns and ceil(10 / 4) = 3 rows; an
		// empty array gives 0 of each.
		this.colors = colors;
		
		// Calculate rows/columns
		columns = (int) Math.ceil(Math.sqrt(colors.length));
		rows = (int) Math.ceil(colors.length / (double)columns);
		
		invalidate();
	}
}
