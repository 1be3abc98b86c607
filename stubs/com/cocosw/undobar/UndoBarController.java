// Stand-in for the UndoBar library's UndoBarController: a bar with a message and an undo button,
// shown at the bottom of the activity's content.
package com.cocosw.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UndoBarController {

    /** Told when the user presses undo, or when the bar goes away without it. */
    public interface AdvancedUndoListener {
        void onUndo(Parcelable token);

        void onHide(Parcelable token);
    }

    /** One bar: set it up, then show it. */
    public static class UndoBar {
        // How long the bar stays without undo.
        private static final long DURATION = 5000;

        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        private CharSequence message;
        private AdvancedUndoListener listener;
        private Parcelable token;
        // The bar's view while it is shown; null before show and once it is gone.
        private View bar;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        public UndoBar listener(AdvancedUndoListener listener) {
            this.listener = listener;
            return this;
        }

        public UndoBar token(Parcelable token) {
            this.token = token;
            return this;
        }

        public void show() {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // A new bar replaces the one shown in this activity.
            for (int i = content.getChildCount() - 1; i >= 0; i--) {
                Object tag = content.getChildAt(i).getTag();
                if (tag instanceof UndoBar)
                    ((UndoBar) tag).hide();
            }

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundColor(0xEE323232);
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(2 * padding, padding, padding, padding);

            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            Button undo = new Button(activity);
            undo.setText("Undo");
            undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            layout.addView(undo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.setTag(this);
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar = layout;
            handler.postDelayed(timeout, DURATION);
        }

        private void undo() {
            if (remove() && listener != null)
                listener.onUndo(token);
        }

        private void hide() {
            if (remove() && listener != null)
                listener.onHide(token);
        }

        /** Takes the bar away; false when it was already gone, so each bar reports once. */
        private boolean remove() {
            if (bar == null)
                return false;
            handler.removeCallbacks(timeout);
            ViewGroup parent = (ViewGroup) bar.getParent();
            if (parent != null)
                parent.removeView(bar);
            bar = null;
            return true;
        }
    }
}
