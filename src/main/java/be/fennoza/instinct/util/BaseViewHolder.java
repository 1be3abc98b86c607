/*
 * Wraps one row view for reuse; the constructor rejects null, so itemView is never null
 * afterwards.
 */
package be.fennoza.instinct.util;

import android.view.View;

public class BaseViewHolder {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        if(itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }

        this.itemView = itemView;
    }

}
