// Stand-in for the unserved LikeButton library: only the members this app calls.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A toggle icon: a tap flips the liked state and reports it to the OnLikeListener. Icons come from
 * the optional XML attributes like_drawable / unlike_drawable, else the framework's star icons.
 */
public class LikeButton extends FrameLayout implements View.OnClickListener {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final ImageView icon;
    private final int likeDrawable;
    private final int unlikeDrawable;
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        likeDrawable = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NS, "like_drawable", 0);
        unlikeDrawable = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NS, "unlike_drawable", 0);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        updateIcon();
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(Boolean status) {
        // A null status counts as unliked in this stub, while the library's setLiked unboxes the
        // Boolean and fails on null.
        liked = status != null && status;
        updateIcon();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) return;
        // In this stub a tap only swaps the icon; the library also plays its like animation.
        liked = !liked;
        updateIcon();
        if (likeListener != null) {
            if (liked) likeListener.liked(this);
            else likeListener.unLiked(this);
        }
    }

    private void updateIcon() {
        if (liked) icon.setImageResource(likeDrawable != 0 ? likeDrawable : android.R.drawable.btn_star_big_on);
        else icon.setImageResource(unlikeDrawable != 0 ? unlikeDrawable : android.R.drawable.btn_star_big_off);
        setSelected(liked);
    }
}
