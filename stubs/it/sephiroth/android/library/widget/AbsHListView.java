/*
 * Stand-in for the HListView library's AbsHListView, which no registry serves: the base of a
 * horizontal list, here a horizontal scroll view around one row of item views.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Extends HorizontalScrollView, unlike the library's base, which is an AdapterView.
 */
public abstract class AbsHListView extends HorizontalScrollView {
    /** Holds the item views side by side, left to right. */
    protected final LinearLayout row;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    /** The layout params of an item view: the row lays its items out with them. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
