/* Stand-in for the support library's DrawerLayout, written for this project: only the members the app calls. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose child with a layout_gravity of start is the drawer: hidden until
 * openDrawer, and shown over the content while open.
 */
public class DrawerLayout extends FrameLayout {
    private DrawerListener drawerListener;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findDrawer(Gravity.START).setVisibility(GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        return findDrawer(gravity).getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        setDrawerOpen(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        setDrawerOpen(findDrawer(gravity), false);
    }

    private void setDrawerOpen(View drawer, boolean open) {
        if (open == (drawer.getVisibility() == VISIBLE)) return;
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (drawerListener == null) return;
        if (open) {
            drawerListener.onDrawerOpened(drawer);
        } else {
            drawerListener.onDrawerClosed(drawer);
        }
    }

    /**
     * The child whose layout_gravity puts it on the given side.
     */
    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            int childGravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return getChildAt(i);
            }
        }
        // Without a matching child, callers throw NullPointerException; the library's isDrawerOpen
        // gives false and openDrawer throws IllegalArgumentException.
        return null;
    }
}
