/*
 * A RecyclerView that, when detached from its window, swaps its adapter for null and removes and
 * recycles its current item views, so it stops holding the adapter.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        // The base detach runs first, and only then is the adapter dropped.
        super.onDetachedFromWindow();
        // Drop the adapter, removing and recycling the existing views
        swapAdapter(null, true);
    }
}
