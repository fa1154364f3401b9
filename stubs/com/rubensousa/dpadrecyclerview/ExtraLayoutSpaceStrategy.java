// Stand-in for DpadRecyclerView's ExtraLayoutSpaceStrategy (see DpadRecyclerView): how much is laid
// out beyond the visible start and end of the list.
package com.rubensousa.dpadrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface ExtraLayoutSpaceStrategy {
    int calculateStartExtraLayoutSpace(RecyclerView.State state);

    int calculateEndExtraLayoutSpace(RecyclerView.State state);
}
