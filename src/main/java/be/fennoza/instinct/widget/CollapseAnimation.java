package be.fennoza.instinct.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that collapses a view.
 * 
 * @see Animation
 */
final class CollapseAnimation extends Animation
{
	final int initialHeight; // The initial height of the view
	final View view;

	/**
	 * Constructor.
	 * @param view The view to collapse
	 * @param initialHeight The initial height of the view
	 */
	CollapseAnimation(View view, int initialHeight)
	{
		this.view = view;
		this.initialHeight = initialHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		if (interpolatedTime == 1)
		{
			// The view is hidden and its height returns to wrap its content, so showing it again
			// without an animation gives it its full size.
			view.setVisibility(View.GONE);
			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			// 200 px at time 0.25 gives 200 - 50 = 150 px.
			view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() 
	{
		return true;
	}
}
