// Stand-in for smarteist's SliderView (com.smarteist.autoimageslider), which no registry serves
// here: shows its adapter's pages one at a time and, while auto-cycling, moves to the next page
// every few seconds. Only the members the app calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    public interface CurrentPageListener {
        void onCurrentPageChanged(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private CurrentPageListener pageListener;
    private int scrollTimeInSec = 2;
    private int position;
    private boolean cycling;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<? extends SliderViewAdapter.ViewHolder> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        setCurrentPagePosition(0);
    }

    public void setIndicatorEnabled(boolean enabled) {
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
    }

    public void setCurrentPageListener(CurrentPageListener listener) {
        this.pageListener = listener;
    }

    public int getCurrentPagePosition() {
        return position;
    }

    public void setCurrentPagePosition(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        if (position % adapter.getCount() == this.position && getChildCount() > 0) {
            return;
        }
        removeAllViews();
        this.position = position % adapter.getCount();
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, this.position);
        addView(holder.itemView);
        if (pageListener != null) {
            pageListener.onCurrentPageChanged(this.position);
        }
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    private void showNext() {
        setCurrentPagePosition(position + 1);
        if (cycling) {
            handler.postDelayed(next, scrollTimeInSec * 1000L);
        }
    }
}
