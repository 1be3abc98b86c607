package be.fennoza.instinct.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.Tutorial;

/**
 * A view to display tutorial text. Each section of the tutorial is displayed and navigation is allowed via a next and
 * previous button. This view also shows a progress bar indication the progress in the tutorial. 
 */
public class TutorialView extends LinearLayout implements View.OnClickListener
{	
	private ImageView nextButton;
	private ImageView previousButton;
	private LinearLayout progressBar;
	private TextView tutorialText;
	
	private Tutorial tutorial;
	
	/**
	 * In pixels, read once when the views are set up.
	 */
	private int progressBarHeight; // The height of the progress bar
	
	
	/**
	 * A constructor only used by the XML inflater.
	 * @param context The context
	 * @param attrs The attributes provided by the inflater
	 */
	public TutorialView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();		
	}
	
	/**
	 * Initializes the views.
	 */
	private void initViews()
	{
		// Inflate the layout
		LayoutInflater.from(getContext()).inflate(R.layout.widget_tutorial_view, this);
		
		// Progress bar
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		progressBarHeight = (int) getResources().getDimension(R.dimen.progressBar_height);
		
		// Navigation buttons
		nextButton = (ImageView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		previousButton = (ImageView) findViewById(R.id.previous);
		previousButton.setOnClickListener(this);
		
		// Text
		tutorialText = (TextView) findViewById(R.id.tutorialText);
		// No tutorial is set yet, so this clears the text and disables both buttons.
		refresh();
	}
	
	/**
	 * Displays the current section of the tutorial in the text view.
	 */
	private void updateText()
	{
		// The tutorial loader handles the data for us
		if (tutorial != null && tutorial.getSectionCount() != 0)
		{
			// A section may start with "name|" where name is a drawable resource shown left of the
			// text; only the first "|" splits, later ones stay in the text.
			String section = tutorial.getSection();
			int separator = section.indexOf("|");
			
			if (separator != -1)
			{
				String icon = section.substring(0, separator);
				section = section.substring(separator + 1);
				
				// Find the icon in the resources
				int id = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
				Drawable drawable = getResources().getDrawable(id);
				// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
				// here.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				
				// Display the icon
				tutorialText.setCompoundDrawables(drawable, null, null, null);
			}
			else
				tutorialText.setCompoundDrawables(null, null, null, null);
			
			// Set text and process image/custom html formatting manually
			tutorialText.setText(Html.fromHtml(section, new Html.ImageGetter() 
			{
				// Each img source in the section HTML is looked up by drawable name; an unknown
				// name throws as the leading icon does.
				@Override
				public Drawable getDrawable(String source)
				{
					// Find the icon in the resources
					int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
					Drawable drawable = getResources().getDrawable(id);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null));
		}
		else
		{
			// With no tutorial or no sections, the text and any icon left from an earlier section
			// are cleared.
			tutorialText.setText("");
			tutorialText.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * Enables or disables the navigation buttons depending on whether there is a next or previous section in the 
	 * tutorial.
	 */
	private void updateButtons()
	{
		if (tutorial != null && tutorial.hasNext())
		{
			nextButton.setEnabled(true);
			nextButton.setImageResource(R.drawable.ic_next);
		}
		else
		{
			nextButton.setEnabled(false);
			nextButton.setImageResource(R.drawable.ic_next_disabled);
		}
		
		if (tutorial != null && tutorial.hasPrevious())
		{
			previousButton.setEnabled(true);
			previousButton.setImageResource(R.drawable.ic_previous);
		}
		else
		{
			previousButton.setEnabled(false);
			previousButton.setImageResource(R.drawable.ic_previous_disabled);
		}
	}
	
	/**
	 * Updates the progress indicator in the progress bar.
	 */
	private void updateProgress()
	{			
		if (tutorial != null && tutorial.getSectionCount() != 0)
		{
			// Used as the layout weight with 0 width: section index 1 of 4 gives (1 + 1) * 100 / 4
			// = 50.
			final float progress = (tutorial.getCurrentSection() + 1) * 100.0f / tutorial.getSectionCount();
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(0, progressBarHeight, progress));
		}
		else
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(0, progressBarHeight, 0.0f));
	}
	
	/**
	 * Updates the tutorial view by displaying the current section of the tutorial.
	 */
	public void refresh()
	{
		updateText();
		updateProgress();
		updateButtons();
	}
	
	/**
	 * Gets the tutorial that this view is showing.
	 * @return The tutorial that this view is showing
	 */
	public Tutorial getTutorial()
	{
		return tutorial;
	}
	
	@Override
	public void onClick(View v)
	{				
		switch (v.getId())
		{
		case R.id.next:
			// Needs a tutorial; updateButtons disables both buttons when there is none, and a
			// disabled view delivers no clicks.
			tutorial.nextSection();
			refresh();
			break;

		case R.id.previous:
			tutorial.previousSection();
			refresh();
			break;
		}
	}
	
	/**
	 * Sets the tutorial to display in this view.
	 * @param tutorial The tutorial to display in this view
	 */
	public void setTutorial(Tutorial tutorial)
	{		
		// Kept by reference; if the tutorial's section changes elsewhere, call refresh.
		this.tutorial = tutorial;
		refresh();
	}
}
