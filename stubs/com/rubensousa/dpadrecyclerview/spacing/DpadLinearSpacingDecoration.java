// Stand-in for DpadRecyclerView's linear spacing decoration (see DpadRecyclerView): space between
// items, at the list's two edges, and on the two perpendicular sides.
package com.rubensousa.dpadrecyclerview.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class DpadLinearSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int itemSpacing;
    private final int edgeSpacing;
    private final int perpendicularEdgeSpacing;

    private DpadLinearSpacingDecoration(int itemSpacing, int edgeSpacing, int perpendicularEdgeSpacing) {
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
        this.perpendicularEdgeSpacing = perpendicularEdgeSpacing;
    }

    public static DpadLinearSpacingDecoration create(int itemSpacing, int edgeSpacing, int perpendicularEdgeSpacing) {
        return new DpadLinearSpacingDecoration(itemSpacing, edgeSpacing, perpendicularEdgeSpacing);
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        int before = position == 0 ? edgeSpacing : 0;
        int after = position == last ? edgeSpacing : itemSpacing;
        boolean vertical = !(parent.getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
        if (vertical) {
            out.set(perpendicularEdgeSpacing, before, perpendicularEdgeSpacing, after);
        } else {
            out.set(before, perpendicularEdgeSpacing, after, perpendicularEdgeSpacing);
        }
    }
}
