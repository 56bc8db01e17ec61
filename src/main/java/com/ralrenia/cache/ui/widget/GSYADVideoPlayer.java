/*
 * Adds a skip-ad TextView to the standard player, placed at the top end corner 50 dp down and 10
 * dp in from the edge, and ties its visibility to the playing state by overriding updateUi. The
 * field is public so the screen can attach its own click handling.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Pre-roll / post-roll ad player with a "skip ad" button (mJumpAd) shown while the ad runs; the
 * screen decides what skipping does.
 */
public class GSYADVideoPlayer extends StandardGSYVideoPlayer {

    public TextView mJumpAd;

    public GSYADVideoPlayer(Context context) {
        super(context);
        initJumpAd(context);
    }

    public GSYADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initJumpAd(context);
    }

    private void initJumpAd(Context context) {
        mJumpAd = new TextView(context);
        mJumpAd.setText("跳过广告");
        mJumpAd.setTextColor(Color.WHITE);
        mJumpAd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mJumpAd.setBackgroundColor(0x99000000);
        mJumpAd.setPadding(dp(10), dp(4), dp(10), dp(4));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(0, dp(50), dp(10), 0);
        addView(mJumpAd, params);
        // Sets the button's starting visibility from the player's current state.
        updateUi();
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        // The null check covers any updateUi call that arrives before initJumpAd has created the
        // button.
        if (mJumpAd != null) mJumpAd.setVisibility(isInPlayingState() ? View.VISIBLE : View.GONE);
    }
}
