package be.fennoza.instinct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.fennoza.instinct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to group views in distinct categories. Only one category can be expanded at a time.
 */
public class CategoryView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Children alternate title and content, so category i has its title at child 2*i and its
	 * content at 2*i+1; this list holds the content views in the same order.
	 */
	private List contents;
	/**
	 * Index of the expanded category, or -1 when none is expanded.
	 */
	private int shownCategory;
	private OnSelectCategoryListener selectListener;
	
	
	/**
	 * A constructor only used by the XML inflater.
	 * @param context The context
	 * @param attrs The attributes provided by the inflater
	 */
	public CategoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Setup the layout
		setOrientation(VERTICAL);
		contents = new ArrayList();
		shownCategory = -1;
	}
	
	/**
	 * Expands the specified view.
	 * @param view The view to expand
	 */
	private static void expand(View view)
	{
		// Measured before the height is forced to 0, so the animation knows the full height to
		// grow to.
		view.measure(MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int targetHeight = view.getMeasuredHeight();
		// Starting at 0 keeps the view from showing at full size before the first frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation a = new ExpandAnimation(view, targetHeight);
		// One millisecond per density-independent pixel: 300 px at density 2.0 animates for 150
		// ms.
		a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}
	
	/**
	 * Collapses the specified view.
	 * @param view The view to collapse
	 */
	private static void collapse(View view)
	{
		// Starts from the height measured in the last layout pass.
		int initialHeight = view.getMeasuredHeight();
		Animation a = new CollapseAnimation(view, initialHeight);
		a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}
	
	/**
	 * Shows the specified category.
	 * @param index The index of the category
	 * @param animate Whether the category must appear immediately or with an animation
	 */
	public void showCategory(int index, boolean animate)
	{
		// Ignored when the category is already shown, the index is -1, or it is past the last
		// category.
		if (shownCategory != index && index != -1 && index < getNbCategories())
		{
			// The open category closes first, so at most one stays expanded.
			if (shownCategory != -1)
			{
				getChildAt(shownCategory * 2).setSelected(false);
				if (animate)
					collapse((View) contents.get(shownCategory));
				else
					((View) contents.get(shownCategory)).setVisibility(View.GONE);
			}
			if (animate)
				expand((View) contents.get(index));
			else
				((View) contents.get(index)).setVisibility(View.VISIBLE);
			getChildAt(index * 2).setSelected(true);
			shownCategory = index;
		}
	}
	
	public void addCategory(String name, View view)
	{
		addCategory(name, view, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Adds a category to the end of the list.
	 * @param name The name of the category
	 * @param view The view containing the category expandable information
	 * @param titleWidth The width of the category title
	 */
	public void addCategory(String name, View view, int titleWidth)
	{	
		// Store the content view
		contents.add(view);
		
		// Create the text view from the layout
		TextView title = (TextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_category_view_title, this, false);
		// Added before its content view, keeping the title-then-content order that onClick relies
		// on when it halves the child index.
		addView(title);
		title.setText(name.toUpperCase());
		title.getLayoutParams().width = titleWidth;
		title.setOnClickListener(this);
		
		// Add the view 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		addView(view, lp);
		// Every category starts collapsed.
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Gets the number of categories.
	 * @return The number of categories
	 */
	public int getNbCategories()
	{
		return contents.size();
	}
	
	/**
	 * Gets the currently shown category
	 * @return The currently shown category
	 */
	public int getShownCategory()
	{
		return shownCategory;
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.categoryTitle)
		{
			// Find the index of the category
			int index = indexOfChild(v) / 2;
			
			// Expand the new category or close the current one on another click
			if (shownCategory == index)
			{
				v.setSelected(false);
				collapse((View) contents.get(index));
				shownCategory = -1;
			}
			else
			{
				// Close the current category and open the new one
				showCategory(index, true);
			}
			
			// Runs after the state change; the listener gets -1 and null when the click closed the
			// open category.
			if (selectListener != null)
			{
				if (shownCategory == -1)
					selectListener.onCategorySelected(-1, null);
				else
					selectListener.onCategorySelected(shownCategory, (View) contents.get(shownCategory));
			}
		}
	}
	
	/**
	 * Sets the listener for selecting categories.
	 * @param listener The listener
	 */
	public void setOnSelectCategoryListener(OnSelectCategoryListener listener)
	{
		selectListener = listener;
	}
}
