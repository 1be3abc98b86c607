/*
 * Holds the child views of one simulation grid item, looked up once in the constructor so
 * SimulationsAdapter can rebind a recycled item view without searching it again. clickSurface
 * takes load clicks, textContainer opens the popup menu, and storedExternally marks a file that is
 * not internal.
 */
package be.fennoza.instinct.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;
import be.fennoza.instinct.widget.ColorPalletView;

/* package */ class SimulationViewHolder extends BaseViewHolder {

	//Fields
	public LinearLayout clickSurface;
	public ColorPalletView colorPallet;
	public LinearLayout textContainer;
	public TextView title;
	public TextView dimensions;
	public ImageView popupIcon;
	public ImageView storedExternally;
	
	
	public SimulationViewHolder(View itemView) {
		//Super class
		super(itemView);
		//Referencing views
		clickSurface = (LinearLayout) itemView.findViewById(R.id.clickSurface);
		colorPallet = (ColorPalletView) itemView.findViewById(R.id.colorPallet);
		textContainer = (LinearLayout) itemView.findViewById(R.id.textContainer);
		title = (TextView) itemView.findViewById(R.id.title);
		dimensions = (TextView) itemView.findViewById(R.id.dimensions);
		popupIcon = (ImageView) itemView.findViewById(R.id.popupIcon);
		storedExternally = (ImageView) itemView.findViewById(R.id.storedExternally);
	}
	
}
