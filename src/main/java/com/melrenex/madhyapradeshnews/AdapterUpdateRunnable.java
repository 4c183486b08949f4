/*
 * Posted by NewsPaperLoadTask after it stores a loaded list in the fragment; it reaches the
 * fragment through the task and notifies the adapter, skipping a null adapter or a detached
 * fragment.
 */
package com.melrenex.madhyapradeshnews;

/*
 * AdapterUpdateRunnable
 *
 * Populate newspaper adapter.
 * Then refresh the newspaper list.
 */
class AdapterUpdateRunnable implements Runnable {
    final NewsPaperLoadTask task;

    AdapterUpdateRunnable(NewsPaperLoadTask parent) {
        task = parent;
    }

    @Override
    public synchronized void run() {
        if (task.fragment.adapter == null || !task.fragment.isAdded())
            return;

        task.fragment.adapter.notifyDataSetChanged();
    }
}
