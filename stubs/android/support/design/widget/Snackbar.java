/* Stand-in for the design library's Snackbar, written for this project: only the members the app calls. */
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dark bar with the text, and the action button if one is set, shown at the bottom of the
 * parent that make() picks and removed after the duration.
 */
public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(padding, padding, padding, padding);
        view.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Shows in the activity's content frame above the view, or else in the outermost
     * FrameLayout above it (the window's root for a root view), as the library does.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) return new Snackbar((ViewGroup) v, text, duration);
                fallback = (ViewGroup) v;
            }
        }
        // With no FrameLayout above the view, fallback is null and the constructor throws
        // NullPointerException; the library throws IllegalArgumentException.
        return new Snackbar(fallback, text, duration);
    }

    /**
     * As in the library, no button shows without a listener.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (listener != null) {
            Button action = new Button(view.getContext());
            action.setText(text);
            action.setOnClickListener(v -> {
                listener.onClick(v);
                dismiss();
            });
            view.addView(action);
        }
        return this;
    }

    /**
     * Adds the bar on the main thread; LENGTH_LONG lasts 2750 ms, any other duration is in ms.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            view.postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : duration);
        });
    }

    private void dismiss() {
        parent.removeView(view);
    }
}
