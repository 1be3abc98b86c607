// Stand-in for Google Mobile Ads' AdView. There is no ad network here, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    // Error code for a request that got no ad.
    private static final int ERROR_NO_FILL = 3;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports the failed load to the listener. */
    public void loadAd(AdRequest request) {
        // Fails inside this call, whereas the real AdView reports asynchronously after the request
        // completes.
        if (listener != null)
            listener.onAdFailedToLoad(ERROR_NO_FILL);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
