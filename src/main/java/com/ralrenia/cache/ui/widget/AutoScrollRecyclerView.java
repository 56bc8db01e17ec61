/*
 * Runs a self-reposting scroll loop on the view's own message queue. openAutoScroll cancels any
 * pending step, sets running and posts scrollTask, which moves the list 2 px to the right and
 * posts itself again 16 ms later. The running flag is the shared state: the task clears it at the
 * end when looping is off, and onAttachedToWindow checks it to restart a loop that
 * onDetachedFromWindow only paused.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that keeps scrolling by itself like a ticker; with looping on it starts over
 * from the first item after reaching the end.
 */
public class AutoScrollRecyclerView extends RecyclerView {

    /**
     * About one frame at 60 fps; with STEP_PX this gives 2 px per 16 ms, roughly 125 px per
     * second.
     */
    private static final long FRAME_DELAY = 16;
    private static final int STEP_PX = 2;

    private boolean loopEnabled;
    private boolean running;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (canScrollHorizontally(1)) {
                scrollBy(STEP_PX, 0);
            } else if (loopEnabled) {
                scrollToPosition(0);
            } else {
                running = false;
                return;
            }
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void openAutoScroll() {
        // Removing first stops a repeated call from starting a second chain of steps, which would
        // double the speed.
        removeCallbacks(scrollTask);
        running = true;
        postDelayed(scrollTask, FRAME_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) openAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
