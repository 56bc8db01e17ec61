// Stand-in for the unserved FloatMenu library: only the members this app calls.
package com.yw.game.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The row of menu items that opens beside the floating logo. */
public class FloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    public FloatMenuView(Context context, List<FloatItem> items, Drawable background, boolean drawRedPointNum,
                         final OnItemPicked picked) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (background != null) setBackground(background);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        for (int i = 0; i < items.size(); i++) {
            final FloatItem item = items.get(i);
            final int position = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(pad, pad / 2, pad, pad / 2);
            FrameLayout iconBox = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            if (item.icon != null) icon.setImageBitmap(item.icon);
            iconBox.addView(icon, new FrameLayout.LayoutParams(dp(28), dp(28)));
            if (!TextUtils.isEmpty(item.dotNum)) {
                TextView dot = new TextView(context);
                GradientDrawable red = new GradientDrawable();
                red.setShape(GradientDrawable.OVAL);
                red.setColor(Color.RED);
                dot.setBackground(red);
                dot.setGravity(Gravity.CENTER);
                dot.setTextColor(Color.WHITE);
                dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                int size = drawRedPointNum ? dp(12) : dp(6);
                if (drawRedPointNum) dot.setText(item.dotNum);
                iconBox.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            cell.addView(iconBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            cell.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setOnClickListener(v -> picked.onItemPicked(position, item.title));
            addView(cell, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    interface OnItemPicked {
        void onItemPicked(int position, String title);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
