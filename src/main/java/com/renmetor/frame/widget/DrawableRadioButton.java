package com.renmetor.frame.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Tab radio button whose top icon is kept at most as tall as the space left above its text.
 */
public class DrawableRadioButton extends AppCompatRadioButton {

    public DrawableRadioButton(Context context) {
        super(context);
    }

    public DrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable[] drawables = getCompoundDrawables();
        Drawable top = drawables[1];
        if (top == null || top.getIntrinsicHeight() <= 0) return;
        int room = h - getPaddingTop() - getPaddingBottom() - getLineHeight() - getCompoundDrawablePadding();
        int size = Math.min(top.getIntrinsicHeight(), Math.max(room, 0));
        int width = top.getIntrinsicWidth() * size / top.getIntrinsicHeight();
        top.setBounds(0, 0, width, size);
        setCompoundDrawables(drawables[0], top, drawables[2], drawables[3]);
    }
}
