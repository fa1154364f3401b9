// Stand-in for DpadRecyclerView's ParentAlignment (see DpadRecyclerView): where in the list the
// selected child is kept, as an offset plus a fraction of the list's size.
package com.rubensousa.dpadrecyclerview;

public final class ParentAlignment {
    public enum Edge { NONE, MIN, MAX, MIN_MAX }

    private final Edge edge;
    private final int offset;
    private final float fraction;
    private final boolean fractionEnabled;
    private final boolean preferKeylineOverEdge;

    public ParentAlignment(Edge edge, int offset, float fraction, boolean isFractionEnabled, boolean preferKeylineOverEdge) {
        this.edge = edge;
        this.offset = offset;
        this.fraction = fraction;
        this.fractionEnabled = isFractionEnabled;
        this.preferKeylineOverEdge = preferKeylineOverEdge;
    }

    public Edge getEdge() {
        return edge;
    }

    public int getOffset() {
        return offset;
    }

    public float getFraction() {
        return fraction;
    }

    public boolean isFractionEnabled() {
        return fractionEnabled;
    }
}
