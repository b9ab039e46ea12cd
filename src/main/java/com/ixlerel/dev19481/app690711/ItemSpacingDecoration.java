/*
 * Converts the spacing from dp to pixels once and gives every item the same offsets.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space around every item: half the spacing on each side of it.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float spacingDp) {
        // For example, 8 dp at density 2.0 is 16 px, giving 8 px per side and 16 px between
        // neighbours; 5 dp at density 1.5 rounds 3.75 up to 4.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
