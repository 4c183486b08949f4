/* Stand-in for the support library's RecyclerView, written for this project: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows come from a RecyclerView.Adapter; each row view keeps its ViewHolder in
 * its tag, so recycled rows are bound again through the same holder.
 */
public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(adapter.rows);
    }

    /**
     * Rows are always laid out in a vertical list, as LinearLayoutManager does.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;
        boolean recyclable = true;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                int viewType = Adapter.this.getItemViewType(position);
                VH holder = convertView == null ? null : (VH) convertView.getTag();
                if (holder == null || !holder.recyclable || holder.viewType != viewType) {
                    holder = onCreateViewHolder(parent, viewType);
                    holder.viewType = viewType;
                    holder.itemView.setTag(holder);
                }
                holder.position = position;
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            rows.notifyDataSetChanged();
        }

        /**
         * The position is ignored here and every row is rebound, unlike the library, which updates
         * only the row at that position.
         */
        public final void notifyItemChanged(int position) {
            rows.notifyDataSetChanged();
        }
    }
}
