/*
 * Fills a GridView from SimulationsFragment's worlds list. getView reuses a recycled view and
 * keeps its SimulationViewHolder in the view tag. bindViewHolder reads each file's properties to
 * fill title, size and palette, then attaches listeners that capture the position. getItem returns
 * null and getItemId returns 0, so the listeners index fragment.worlds directly.
 */
package be.fennoza.instinct.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.R;
import be.fennoza.instinct.World;
import be.fennoza.instinct.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

class SimulationsAdapter extends BaseAdapter {

	//Fields
	final SimulationsFragment fragment;
	
	
	//Constructor
	SimulationsAdapter(SimulationsFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	
	public int worldCount() {
		return fragment.worlds.size();
	}

	public SimulationViewHolder createViewHolder(ViewGroup parent, int viewType) {
		//Create new item view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.grid_item_simulation, parent, false);
		
		//Create holder
		return new SimulationViewHolder(view);
	}

	public void bindViewHolder(SimulationViewHolder viewHolder, final int position) {
		String title = FileUtils.stripExtension(((File) fragment.worlds.get(position)).getName());
		
		//Properties
		int width = 0;
		int height = 0;
		// The empty default means setColors gets an array, not null, when the properties cannot be
		// read.
		int[] colorArray = new int[0];						//Default empty array
		try {
			FileInputStream stream = new FileInputStream((File) fragment.worlds.get(position));
			try {
				//Read properties
				World.Properties properties = World.loadProperties(stream);
				width = properties.width;
				height = properties.height;
				colorArray = properties.entitytypeOrder;
			} catch (RuntimeException e) {
				// A file that opens but cannot be parsed keeps 0x0 dimensions and gets the
				// corrupted suffix added to its title.
				e.printStackTrace();
				
				//Adjust resources strings
				title = title + fragment.getActivity().getString(R.string.gridItem_simulation_corrupted);
			} finally {
				//Close stream
				stream.close();
			}
		} catch (Exception e) {
			// Reached when the file cannot be opened, for example when it is missing; the item
			// then shows 0x0 and the corrupted suffix.
			e.printStackTrace();
			
			//Adjust resources strings
			title = title + fragment.getActivity().getString(R.string.gridItem_simulation_corrupted);
		}
		
		//Apply properties
		viewHolder.title.setText(title);
		// The size shows as width then height, for example 64x48, or 0x0 when reading failed.
		viewHolder.dimensions.setText(width + "x" + height);
		viewHolder.colorPallet.setColors(colorArray);
		
		//Check if file is internal or external
		if (FileUtils.isInternalFile(fragment.getActivity(), (File) fragment.worlds.get(position))) {
			viewHolder.storedExternally.setVisibility(View.GONE);
		} else {
			viewHolder.storedExternally.setVisibility(View.VISIBLE);
		}
		
		//Set listeners
		viewHolder.clickSurface.setOnClickListener(new LoadClickListener(this, position));
		// A tap on the text area opens the menu instead of loading; the holder is passed so the
		// menu can switch its icon.
		viewHolder.textContainer.setOnClickListener(new PopupMenuClickListener(this, viewHolder, position));
		
		//Set long click listener
		PropertiesLongClickListener longClickListener = new PropertiesLongClickListener(this, position);
		viewHolder.clickSurface.setOnLongClickListener(longClickListener);
		viewHolder.textContainer.setOnLongClickListener(longClickListener);
	}

	
	@Override
	public int getCount() {
		return worldCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//Fetch view
		if (convertView == null) {
			// createViewHolder does not use its view type argument, so -1 has no effect.
			SimulationViewHolder holder = createViewHolder(parent, -1);
			convertView = holder.itemView;
			// The holder stored in the tag is what the next line reads back, so a recycled
			// convertView needs no new view lookups.
			convertView.setTag(holder);
		}
		SimulationViewHolder viewHolder = (SimulationViewHolder) convertView.getTag();
		
		//Initiate view
		bindViewHolder(viewHolder, position);
		
		//Return view
		return viewHolder.itemView;
	}
	
}
