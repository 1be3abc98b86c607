package be.fennoza.instinct.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that expands a view from hidden to its regular size.
 * 
 * @see Animation
 */
final class ExpandAnimation extends Animation 
{
	final int targetHeight; // The height of the view to expand to
	final View view;

	/**
	 * Constructor.
	 * @param view The view to expand
	 * @param targetHeight The height of the view after expanding
	 */
	ExpandAnimation(View view, int targetHeight) 
	{
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		// Returning to WRAP_CONTENT at the end lets the view follow later content changes instead
		// of staying at the measured pixel height.
		if (interpolatedTime == 1)
		{
			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} 
		else 
		{
			// Target 200 px at time 0.25 gives a 50 px height.
			view.getLayoutParams().height = (int)(targetHeight * interpolatedTime);
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() 
	{
		return true;
	}
}
