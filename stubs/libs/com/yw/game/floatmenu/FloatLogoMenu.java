// Stand-in for the unserved FloatMenu library: only the members this app calls.
package com.yw.game.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A logo floating over the activity at the left (location 0) or right edge; a tap on it opens or
 * closes the item row, and a tap on an item closes the row and reports the item.
 */
public class FloatLogoMenu {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final LinearLayout container;
    private final FloatMenuView menuView;
    private final FloatMenuView.OnMenuClickListener listener;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        this.listener = listener;
        Activity activity = builder.activity;
        float density = activity.getResources().getDisplayMetrics().density;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        ImageView logo = new ImageView(activity);
        if (builder.logo != null) logo.setImageBitmap(builder.logo);
        if (builder.circleMenuBg) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(builder.backMenuColor);
            logo.setBackground(circle);
        }
        int logoSize = (int) (48 * density);
        logo.setOnClickListener(v -> toggleMenu());

        menuView = new FloatMenuView(activity, builder.items, builder.bgDrawable, builder.drawRedPointNum,
                (position, title) -> {
                    setMenuOpen(false);
                    if (this.listener != null) this.listener.onItemClick(position, title);
                });
        menuView.setVisibility(View.GONE);

        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean right = builder.defaultLocation == RIGHT;
        if (right) {
            container.addView(menuView, menuParams);
            container.addView(logo, logoParams);
        } else {
            container.addView(logo, logoParams);
            container.addView(menuView, menuParams);
        }
        // The container stays pinned to the decor view's edge and has no touch handling, so the
        // logo cannot move in this stub, unlike the FloatMenu library, where the logo can be
        // dragged and settles against a screen edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (right ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, params);
    }

    private void toggleMenu() {
        setMenuOpen(menuView.getVisibility() != View.VISIBLE);
    }

    private void setMenuOpen(boolean open) {
        boolean wasOpen = menuView.getVisibility() == View.VISIBLE;
        menuView.setVisibility(open ? View.VISIBLE : View.GONE);
        if (wasOpen && !open && listener != null) listener.dismiss();
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        setMenuOpen(false);
        container.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        setMenuOpen(false);
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) parent.removeView(container);
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean circleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        private List<FloatItem> items = new ArrayList<>();
        private int defaultLocation = LEFT;
        private boolean drawRedPointNum;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCircleMenuBg) {
            this.circleMenuBg = drawCircleMenuBg;
            return this;
        }

        public Builder backMenuColor(int color) {
            this.backMenuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            this.items = items == null ? new ArrayList<FloatItem>() : items;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.defaultLocation = location;
            return this;
        }

        public Builder drawRedPointNum(boolean draw) {
            this.drawRedPointNum = draw;
            return this;
        }

        /** Builds the menu and puts it on the activity's window. */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            FloatLogoMenu menu = new FloatLogoMenu(this, listener);
            menu.show();
            return menu;
        }
    }
}
