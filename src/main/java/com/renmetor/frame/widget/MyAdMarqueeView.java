package com.renmetor.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向跑马灯: queued views in one row scroll continuously; at the end the row starts over.
 * scrollDirection 1 moves the row to the right, 2 to the left.
 */
public class MyAdMarqueeView extends HorizontalScrollView {
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_LEFT = 2;
    private static final long FRAME_DELAY = 30;

    private final LinearLayout container;
    private int scrollSpeed = 2;
    private int scrollDirection = DIRECTION_LEFT;
    private int viewMargin;
    private boolean first = true;
    private boolean running;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int max = container.getWidth() - getWidth();
            if (max > 0) {
                if (scrollDirection == DIRECTION_RIGHT) {
                    scrollTo(getScrollX() <= 0 ? max : getScrollX() - scrollSpeed, 0);
                } else {
                    scrollTo(getScrollX() >= max ? 0 : getScrollX() + scrollSpeed, 0);
                }
            }
            postDelayed(this, FRAME_DELAY);
        }
    };

    public MyAdMarqueeView(Context context) {
        this(context, null);
    }

    public MyAdMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** true until startScroll(), i.e. while the views can still be queued. */
    public boolean isFirst() {
        return first;
    }

    public void addViewInQueue(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = (int) (viewMargin * getResources().getDisplayMetrics().density);
        container.addView(view, params);
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public int getViewMargin() {
        return viewMargin;
    }

    /** Space in dp after each queued view. */
    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((LinearLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).rightMargin = (int) (viewMargin * density);
        }
        container.requestLayout();
    }

    public void startScroll() {
        first = false;
        if (!running) {
            running = true;
            post(scrollTask);
        }
    }

    public void stopScroll() {
        running = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(scrollTask);
            post(scrollTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
