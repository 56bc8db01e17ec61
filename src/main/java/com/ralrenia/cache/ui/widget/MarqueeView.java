/*
 * Scrolls its own content with a linear ValueAnimator instead of the text view's built-in marquee.
 * startScroll animates scroll x from minus the view width to the text width, then clears the
 * animator. cancel, also run on detach, stops it and resets the scroll; isRun is true only while
 * an animator runs.
 */
package com.ralrenia.cache.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that runs once from the right edge until it has left on the left side.
 */
public class MarqueeView extends AppCompatTextView {

    /** Scroll speed in px per second. */
    private static final int SPEED = 100;

    public Context mContext;
    private ValueAnimator animator;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setSingleLine();
        setHorizontallyScrolling(true);
    }

    public boolean isRun() {
        return animator != null && animator.isRunning();
    }

    public void startScroll() {
        cancel();
        // Before the first layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int textWidth = (int) getPaint().measureText(getText().toString());
        animator = ValueAnimator.ofInt(-width, textWidth);
        // Duration is distance over speed: a 1080 px view and 400 px of text travel 1480 px, which
        // at 100 px per second takes 14800 ms.
        animator.setDuration((width + textWidth) * 1000L / SPEED);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
