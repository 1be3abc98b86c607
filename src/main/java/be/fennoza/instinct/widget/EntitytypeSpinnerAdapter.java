package be.fennoza.instinct.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import be.fennoza.instinct.Entitytype;
import be.fennoza.instinct.R;
import be.fennoza.instinct.util.IndexedEntitytypeMap;

/**
 * An adapter for the spinner, giving it the showing views.
 */
public class EntitytypeSpinnerAdapter extends BaseAdapter
{
	private Context context;
	private IndexedEntitytypeMap entitytypes;
	/**
	 * 0 shows the drop-down row, 1 a colored square; any other value makes getView return null.
	 */
	private int viewMode;
	private boolean enabled;
	
	/**
	 * Constructor.
	 * @param context The context
	 * @param viewMode The mode in which to display the view
	 * @param entitytypes The data
	 */
	public EntitytypeSpinnerAdapter(Context context, IndexedEntitytypeMap entitytypes, int viewMode)
	{
		this.context = context;
		this.viewMode = viewMode;
		this.entitytypes = entitytypes;
		enabled = true;
	}
	
	/**
	 * Sets whether this entitytype spinner is enabled.
	 * @param enabled Whether this entitytype spinner is enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Rows already shown are redrawn with the new text and swatch colors.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return entitytypes.size();
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup container)
	{				
		// Inflate if necessary
		if (view == null)
		{
			// Inflate the view
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_entitytype_spinner, container, false);
			
			// Bind the view holder
			SpinnerViewHolder holder = new SpinnerViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.colorView = view.findViewById(R.id.color);
			// The holder is stored as the tag so recycled views skip findViewById.
			view.setTag(holder);
		}
	
		SpinnerViewHolder holder = (SpinnerViewHolder) view.getTag();
		Entitytype entitytype = entitytypes.getByIndex(position);
		
		// Change colors based on whether the spinner is active or not
		if (enabled)
		{
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_primary));
			holder.colorView.setBackgroundColor(entitytype.getColor());
		}
		else
		{
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_disabled));
			// Color 0 is fully transparent, so the swatch disappears while disabled.
			holder.colorView.setBackgroundColor(Color.TRANSPARENT);
		}
	
		// Fill in the view
		holder.nameView.setText(entitytype.getName());

		return view;
	}

	@Override
	public Object getItem(int position)
	{
		return entitytypes.getByIndex(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the map key at this position.
		return entitytypes.keyAt(position);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup container) 
	{		
		switch (viewMode) 
		{
		case 0:
			// Show the same view as in the drop down list
			view = getDropDownView(position, view, container);
			// In mode 0 the recycled view is passed on and reused.
			break;
			
		case 1:
			// Show only a square with the entitytype color
			view = new View(context);
			// A new view every call; the recycled one is ignored. 24 dp is 48 px at density 2.0.
			// The color shows whatever the enabled flag is.
			int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
			view.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
			view.setBackgroundColor(entitytypes.getByIndex(position).getColor());
			break;
			
		default:
			view = null;
			break;
		}
		
		return view;
	}
}
