/* Stand-in for the support library's SwipeRefreshLayout, written for this project: only the members the app calls. */
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A FrameLayout around one scrolling child. Dragging down while that child is at its top, by
 * more than twice 64dp (the drag counts half, as in the library), starts refreshing: a spinner
 * shows at the top and the listener is called, until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar spinner;
    private OnRefreshListener refreshListener;
    private float startY;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated child, so it is drawn over it
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * The spinner takes the first colour.
     */
    public void setColorSchemeResources(int... colorResIds) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(
                getResources().getColor(colorResIds[0], getContext().getTheme())));
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return spinner.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isRefreshing() && pullDistance(ev) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isRefreshing()
                && pullDistance(ev) / 2 > 64 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
            if (refreshListener != null) refreshListener.onRefresh();
        }
        return true;
    }

    /**
     * How far the finger has moved down since it touched, or 0 while the child can still scroll up.
     */
    private float pullDistance(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startY = ev.getY();
        return getChildAt(0).canScrollVertically(-1) ? 0 : ev.getY() - startY;
    }
}
