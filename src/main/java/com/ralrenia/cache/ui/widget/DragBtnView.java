/*
 * Turns a text view into a draggable button. On ACTION_DOWN onTouchEvent records the finger's raw
 * screen position and the view's position. Once the finger has moved farther than the system touch
 * slop it starts dragging and moves the view by the raw delta through moveTo, which clamps the
 * view inside its parent. Events that belong to a drag are consumed; all others go to the text
 * view, which turns a plain tap into a click.
 */
package com.ralrenia.cache.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Floating text button the user can drag anywhere inside its parent; a tap without a drag is a
 * normal click.
 */
public class DragBtnView extends AppCompatTextView {

    private final int touchSlop;
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;

    public DragBtnView(Context context) {
        this(context, null);
    }

    public DragBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative ones would shift with each move.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Clears the pressed look so the button does not stay highlighted while it is
                    // dragged.
                    setPressed(false);
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Consuming the up event that ends a drag keeps it from also counting as a click.
                if (dragging) return true;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Clamps the view to the range 0 to parent width minus view width, so it stays fully
            // inside the parent.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
