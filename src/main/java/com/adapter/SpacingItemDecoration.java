/*
 * Gives every item half the spacing on the left and right and the full spacing above and below, so
 * neighbouring columns end up one spacing apart and rows end up two spacings apart.
 */
package com.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.spacing / 2;
        outRect.right = this.spacing / 2;
        outRect.bottom = this.spacing;
        outRect.top = this.spacing;
    }
}
