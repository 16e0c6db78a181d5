/*
 * Puts the same pixel gap on all four sides of every grid cell.
 */
package com.mivorio.dev623845.app683443;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * @param spacingDp The space around each cell, in dp
     */
    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converted to pixels once and rounded: 4dp at density 2.0 gives 8px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own gap, so cells sit two gaps apart but one gap from
        // the list's edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
