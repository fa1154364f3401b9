// Stand-in for DpadRecyclerView (com.rubensousa.dpadrecyclerview), which no registry serves here:
// a RecyclerView on a linear layout whose selection and focus follow the D-pad, aligning the
// selected child to its ParentAlignment. Only the members the app calls.
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DpadRecyclerView extends RecyclerView {

    public interface SmoothScrollByBehavior {
        int configSmoothScrollByDuration(int dx, int dy);

        Interpolator configSmoothScrollByInterpolator(int dx, int dy);
    }

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted(RecyclerView.State state);
    }

    private final LinearLayoutManager layout;
    private final List<OnLayoutCompletedListener> layoutListeners = new ArrayList<>();
    private ParentAlignment alignment = new ParentAlignment(ParentAlignment.Edge.MIN_MAX, 0, 0.5f, true, false);
    private ExtraLayoutSpaceStrategy extraSpace;
    private SmoothScrollByBehavior scrollBehavior;
    private boolean smoothAlignment = true;
    private boolean focusOutFront = true;
    private boolean focusOutBack = true;
    private int selectedPosition;

    public DpadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int orientation = attrs == null ? VERTICAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL);
        // A plain LinearLayoutManager does the layout here; the library uses its own layout
        // manager.
        layout = new LinearLayoutManager(context, orientation, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                for (OnLayoutCompletedListener listener : new ArrayList<>(layoutListeners)) {
                    listener.onLayoutCompleted(state);
                }
            }

            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extra) {
                if (extraSpace == null) {
                    super.calculateExtraLayoutSpace(state, extra);
                } else {
                    extra[0] = extraSpace.calculateStartExtraLayoutSpace(state);
                    extra[1] = extraSpace.calculateEndExtraLayoutSpace(state);
                }
            }
        };
        setLayoutManager(layout);
    }

    public void setParentAlignment(ParentAlignment alignment, boolean smooth) {
        this.alignment = alignment;
        // The smooth flag here switches smooth scrolling for all later focus changes; in the
        // library it only says whether this alignment change animates.
        this.smoothAlignment = smooth;
    }

    public void setExtraLayoutSpaceStrategy(ExtraLayoutSpaceStrategy strategy) {
        this.extraSpace = strategy;
        layout.requestLayout();
    }

    public void setSmoothScrollBehavior(SmoothScrollByBehavior behavior) {
        this.scrollBehavior = behavior;
    }

    public void addOnLayoutCompletedListener(OnLayoutCompletedListener listener) {
        layoutListeners.add(listener);
    }

    public void setFocusOutAllowed(boolean throughFront, boolean throughBack) {
        this.focusOutFront = throughFront;
        this.focusOutBack = throughBack;
    }

    /**
     * Empty here; in the library this caps how many alignment changes may queue during a smooth
     * scroll.
     */
    public void setSmoothScrollMaxPendingAlignments(int max) {
    }

    public void setSmoothFocusChangesEnabled(boolean enabled) {
        this.smoothAlignment = enabled;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        layout.scrollToPositionWithOffset(position, alignmentOffset());
        post(() -> {
            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null && hasFocus()) {
                holder.itemView.requestFocus();
            }
        });
    }

    private int alignmentOffset() {
        int size = layout.getOrientation() == VERTICAL ? getHeight() : getWidth();
        return alignment.getOffset() + (alignment.isFractionEnabled() ? (int) (size * alignment.getFraction()) : 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        selectedPosition = position;
        boolean vertical = layout.getOrientation() == VERTICAL;
        // The child's leading edge is aligned to the keyline here, whereas the library aligns a
        // point inside the child set by its ChildAlignment, by default its centre.
        int delta = (vertical ? child.getTop() : child.getLeft()) - alignmentOffset();
        int dx = vertical ? 0 : delta;
        int dy = vertical ? delta : 0;
        if (delta == 0) {
            return;
        }
        if (smoothAlignment && scrollBehavior != null) {
            smoothScrollBy(dx, dy, scrollBehavior.configSmoothScrollByInterpolator(dx, dy),
                    scrollBehavior.configSmoothScrollByDuration(dx, dy));
        } else if (smoothAlignment) {
            smoothScrollBy(dx, dy);
        } else {
            scrollBy(dx, dy);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null) {
            boolean vertical = layout.getOrientation() == VERTICAL;
            int code = event.getKeyCode();
            boolean back = code == (vertical ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT);
            boolean forward = code == (vertical ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT);
            int next = selectedPosition + (forward ? 1 : back ? -1 : 0);
            if (back || forward) {
                if (next < 0 || next >= getAdapter().getItemCount()) {
                    return (back && !focusOutFront) || (forward && !focusOutBack) || super.dispatchKeyEvent(event);
                }
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(next);
                if (holder != null && holder.itemView.requestFocus()) {
                    return true;
                }
                setSelectedPosition(next);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
