/*
 * Stand-in for the HListView library's HListView, which no registry serves: shows an adapter's
 * views in one horizontally scrolling row and follows the adapter's changes.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {
    private ListAdapter adapter;

    /** Builds the row from the adapter; run on the main loop's next turn, after the list's layout. */
    private final Runnable fill = new Runnable() {
        @Override
        public void run() {
            row.removeAllViews();
            if (adapter == null) {
                return;
            }
            // Builds every item view at once and never reuses one, unlike the library, which
            // recycles them.
            for (int i = 0; i < adapter.getCount(); i++) {
                row.addView(adapter.getView(i, null, row));
            }
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            post(fill);
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        post(fill);
    }
}
