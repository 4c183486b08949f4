/* Stand-in for the design library's NavigationView, written for this project: only the members the app calls. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of the menu named by the layout's app:menu attribute; a tap on an item hands
 * it to the listener.
 */
public class NavigationView extends ListView {
    private OnNavigationItemSelectedListener itemSelectedListener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Menu menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        // A menu item's toString() is its title
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        setOnItemClickListener((parent, view, position, id) -> {
            // The listener's result is ignored; in the library, true marks the item as selected.
            if (itemSelectedListener != null) itemSelectedListener.onNavigationItemSelected(items.get(position));
        });
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
