/*
 * Callback that receives the category position chosen by the previous-page and next-page
 * listeners.
 */
package com.melrenex.madhyapradeshnews.sharing;

public interface CategoryChangeListener {
    void onCategorySelected(int position);
}
