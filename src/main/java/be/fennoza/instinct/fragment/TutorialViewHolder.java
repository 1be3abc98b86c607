/*
 * Caches the title, image and click-surface child views of one inflated tutorial cell, looked up
 * once by id so that rebinding a recycled row repeats no searches.
 */
package be.fennoza.instinct.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;

class TutorialViewHolder extends BaseViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public View clickSurface;

    public TutorialViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        clickSurface = itemView.findViewById(R.id.clickSurface);
    }

}
