// Stand-in for the unserved FloatMenu library: only the members this app calls.
package com.yw.game.floatmenu;

import android.graphics.Bitmap;

/** One entry of the floating menu; a non-empty dotNum marks it with a red point. */
public class FloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    public String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getDotNum() {
        return dotNum;
    }
}
