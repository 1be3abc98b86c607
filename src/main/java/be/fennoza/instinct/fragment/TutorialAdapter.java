/*
 * Supplies tutorial grid cells from two parallel resource arrays, titles and images, both indexed
 * by the same position. getView reuses a row when it is given one, keeping the row's
 * TutorialViewHolder in its tag, and rebinds it on every call. Binding also attaches a
 * TutorialClickListener that hands the position back to the owning fragment.
 */
package be.fennoza.instinct.fragment;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.R;

class TutorialAdapter extends BaseAdapter {

    private String[] titles;
    final TutorialsFragment fragment;

    public TutorialAdapter(TutorialsFragment fragment) {
        super();
        this.fragment = fragment;

        // Titles are read once here and fix the item count, while the image array is read on every
        // bind, so both arrays need matching lengths.
        titles = fragment.getActivity().getResources().getStringArray(R.array.tutorial_titles);
    }

    public int getTitleCount() {
        return titles.length;
    }

    public TutorialViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_tutorial, parent, false);
        return new TutorialViewHolder(itemView);
    }

    public void bindViewHolder(TutorialViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);

        TypedArray images = fragment.getActivity().getResources().obtainTypedArray(R.array.tutorial_images);
        // A missing image entry gives -1 as the resource id.
        holder.imageView.setImageResource(images.getResourceId(position, -1));
        images.recycle();

        // A fresh listener on each bind keeps a recycled row's clicks pointed at its current
        // position.
        holder.clickSurface.setOnClickListener(new TutorialClickListener(this, position));
    }

    @Override
    public int getCount() {
        return getTitleCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // Inflate a new row and attach its holder.
            TutorialViewHolder holder = createViewHolder(parent, -1);
            row = holder.itemView;
            row.setTag(holder);
        }

        TutorialViewHolder holder = (TutorialViewHolder) row.getTag();
        bindViewHolder(holder, position);

        return holder.itemView;
    }

}
