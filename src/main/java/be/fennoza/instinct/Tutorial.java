package be.fennoza.instinct;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

/**
 * Tutorial Model objects contain all of the state required for visualizing the tutorial effectively. It reads the related resources and exposes some of the basic
 * operations on its state.
 * 
 *
 */
public class Tutorial 
{
	/**
	 * The title to use for this tutorial.
	 */
	private String title;
	/**
	 * The sections in this tutorial.
	 */
	private String[] sections;
	/**
	 * The action bar keys to lookup for opening dialogs.
	 */
	private String[] keys;
	/**
	 * The messages to show as a dialog box when we have reached that section.
	 */
	private String[] messages;
	/**
	 * The current section that we are in.
	 */
	private int currentSection;
	
	/**
	 * Shorthand constructor which builds the class based on the given index. All properties of this tutorial are read from the resource arrays.
	 * @param category The index of the tutorial to build in the tutorial resource arrays.
	 */
	public Tutorial(Context context, int category)
	{
		// category indexes the titles, section arrays and dialog arrays in parallel. An
		// out-of-range category throws.
		Resources resources = context.getResources();
		String[] titles = resources.getStringArray(R.array.tutorial_titles);
		this.title = titles[category];
		TypedArray refArray = resources.obtainTypedArray(R.array.tutorial_sectionArrays);
		// If the entry is not a resource reference, getResourceId returns -1, and the string array
		// lookup then throws.
		this.sections = resources.getStringArray(refArray.getResourceId(category, -1));
		// Each TypedArray is recycled before the next one is obtained.
		refArray.recycle();
		refArray = resources.obtainTypedArray(R.array.tutorial_dialogArrays);
		String[] dialogs = resources.getStringArray(refArray.getResourceId(category, -1));
		refArray.recycle();
		// Keys and messages get one slot per section. Sections without a dialog keep null in both.
		this.parseDialogs(dialogs, this.sections.length);
	}
	/**
	 * Each entry has the form "index|key|message", for example "2|play|Press play" sets keys[2]
	 * and messages[2]. Only the first two separators split, so a message may contain '|'. A later
	 * entry with the same index overwrites an earlier one.
	 */
	private void parseDialogs(String[] dialogs, int sectionCount)
	{
		this.keys = new String[sectionCount];
		this.messages = new String[sectionCount];
		for (String dialog : dialogs)
		{
			int separator = dialog.indexOf("|");
			if (separator == -1)
			{
				throw new IllegalArgumentException("No separator character found in: " + dialog);
			}
			int index;
			try
			{
				index = Integer.parseInt(dialog.substring(0, separator));
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("No valid index found in: " + dialog);
			}
			String current = dialog.substring(separator + 1);
			separator = current.indexOf("|");
			if (separator == -1)
			{
				throw new IllegalArgumentException("No separator character found in: " + current);
			}
			// An index outside 0..sectionCount-1 is refused like every other bad entry.
			try
			{
				this.keys[index] = current.substring(0, separator);
				this.messages[index] = current.substring(separator + 1);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				throw new IllegalArgumentException("Index is out of bounds for: " + dialog + "Max bound is: " + sectionCount);
			}
		}
	}
	/**
	 * Gets the current section we are viewing. All the getters in this class related to sections, will use this section.
	 * @return The current section we are viewing.
	 */
	public int getCurrentSection() 
	{
		return this.currentSection;
	}
	/**
	 * Saves the state of this tutorial for later use.
	 * @param state A bundle that holds part of the state for this tutorial.
	 */
	public void saveState(Bundle state)
	{
		state.putInt("currentSection", this.currentSection);
	}
	/**
	 * Returns whether this tutorial has an action bar item related to viewing the given dialog. 
	 * @param key The key of the action bar item to check for.
	 * @return True if there is an action bar item with the given key, false in all other cases.
	 */
	public boolean matchesKey(String key)
	{
		// A section with a null key never matches.
		return this.keys[this.currentSection] != null && this.keys[this.currentSection].equals(key);
	} 
	/**
	 * Gets the current section (a summary) of this tutorial.
	 * @return The currently shown section.
	 */
	public String getSection() 
	{
		return this.sections[this.currentSection];
	}
	/**
	 * Restores the state of this tutorial based on the previous instance.
	 * @param state The bundle that holds part of the state for this tutorial.
	 */
	public void restoreState(Bundle state)
	{
		// The saved index is used as is. The bundle must come from saveState on a tutorial of the
		// same category.
		this.currentSection = state.getInt("currentSection");
	}
	/**
	 * Returns the maximum number of sections that the tutorial contains.
	 * @return The number of sections.
	 */
	public int getSectionCount()
	{
		return this.sections.length;
	}
	/**
	 * Gets the current message to display if the key of this tutorial matches.
	 * @return The message to show in a dialog if the related key was pressed.
	 */
	public String getMessage() 
	{
		// Returns null for a section that has no dialog entry.
		return this.messages[this.currentSection];
	}
	/**
	 * Returns whether there is a next section to show.
	 * @return True, if next() can be called, false in all other situations. 
	 */
	public boolean hasNext()
	{
		// With no sections this is false, but getSection would still fail at index 0.
		return this.currentSection < this.sections.length - 1;
	}
	/**
	 * Returns whether there is a previous section to show.
	 * @return True, if previous() can be called, false in all other situations.
	 */
	public boolean hasPrevious()
	{
		return this.currentSection > 0; 
	}
	/**
	 * Attempts to go to the next section. If there is no next section found, we will stay at the current section. 
	 * @return The new current section if there was a change, or the current section when there was not one.
	 */
	public int nextSection()
	{
		if (this.hasNext())
		{
			this.currentSection++;
		}
		return this.currentSection;
	}
	/**
	 * Attempts to go to the previous section. If there is no previous section found, we will stay at the current section. 
	 * @return The new current section if there was a change, or the current section when there was not one.
	 */
	public int previousSection()
	{
		if (this.hasPrevious())
		{
			this.currentSection--;
		}
		return this.currentSection;
	}
}
