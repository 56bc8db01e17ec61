/*
 * Extends the standard player with a list of qualities (mUrlList) and the index playing
 * (mSourcePosition). setUp with a list copies it, keeps the index if still in range, and plays
 * that entry. The quality button in the bottom bar opens a popup whose pick goes through
 * switchQuality, which checks VIP status and sets the player up on the new url at the same time.
 * MarqueeManager drives the marquee view, and cloneParams carries the quality state and completion
 * callback over when the library copies the player.
 */
package com.ralrenia.cache.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.QualityAdapter;
import com.ralrenia.cache.bean.AdMsgEvent;
import com.ralrenia.cache.bean.Quality;
import com.ralrenia.cache.common.CommonUtils;
import com.ralrenia.cache.tools.MarqueeManager;
import com.renmetor.frame.common.Glides;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Movie player with a choice of qualities (VIP-only qualities need VIP), a cover image, an ad
 * marquee for non-VIP users and a callback when the movie has played to its end.
 */
public class SmartPickVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;
    private TextView mSwitchSize;
    private MarqueeView mMarqueeView;
    private List<Quality> mUrlList = new ArrayList<>();
    /**
     * Index into mUrlList of the quality playing; setSourcePosition may run before setUp, which
     * falls back to 0 only when the index is out of range.
     */
    private int mSourcePosition;
    private boolean mIsDefault = true;
    private PlayCompletionCallback mPlayCompletionCallback;

    public SmartPickVideo(Context context) {
        super(context);
        init(context);
    }

    public SmartPickVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(mCoverImage);

        mSwitchSize = new TextView(context);
        mSwitchSize.setTextColor(Color.WHITE);
        mSwitchSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSwitchSize.setPadding(dp(8), dp(4), dp(8), dp(4));
        mSwitchSize.setVisibility(GONE);
        mSwitchSize.setOnClickListener(v -> showSwitchDialog());
        // Inserted before the bottom bar's last child rather than appended, so it sits just ahead
        // of that control.
        mBottomContainer.addView(mSwitchSize, mBottomContainer.getChildCount() - 1);

        mMarqueeView = new MarqueeView(context);
        mMarqueeView.setTextColor(Color.WHITE);
        mMarqueeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMarqueeView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = dp(48);
        addView(mMarqueeView, params);
    }

    /**
     * Plays qualities[sourcePosition]; isDefault (a single quality) hides the quality button.
     */
    public boolean setUp(List<Quality> qualities, boolean isDefault, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrlList = new ArrayList<>(qualities);
        mIsDefault = isDefault;
        // Guards the get below: index 2 with a new two-entry list falls back to 0.
        if (mSourcePosition >= mUrlList.size()) mSourcePosition = 0;
        refreshSwitchSize();
        // An empty list passes a null url on to the library's setUp.
        String url = mUrlList.isEmpty() ? null : mUrlList.get(mSourcePosition).getUrl();
        return setUp(url, false, cachePath, mapHeadData, title);
    }

    private void refreshSwitchSize() {
        // Hidden for a single-quality list and for an empty one; the empty check also guards the
        // get below.
        boolean show = !mIsDefault && !mUrlList.isEmpty();
        mSwitchSize.setVisibility(show ? VISIBLE : GONE);
        if (show) mSwitchSize.setText(mUrlList.get(mSourcePosition).getName());
    }

    private void showSwitchDialog() {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setBackgroundColor(0xCC000000);
        QualityAdapter adapter = new QualityAdapter(R.layout.item_simple_text, mUrlList);
        adapter.setSelectIndex(mSourcePosition);
        list.setAdapter(adapter);
        // The last argument makes the popup focusable, so it takes key events while it is open.
        PopupWindow popup = new PopupWindow(list, dp(100), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        adapter.setOnItemClickListener((a, view, position) -> {
            popup.dismiss();
            switchQuality(position);
        });
        popup.showAsDropDown(mSwitchSize);
    }

    /**
     * Moves to another quality at the current time; a VIP-only quality asks a non-VIP user to
     * become VIP (or to log in) instead.
     */
    private void switchQuality(int position) {
        // A tap on the current entry does nothing, and an index outside the list is ignored.
        if (position == mSourcePosition || position >= mUrlList.size()) return;
        Quality quality = mUrlList.get(position);
        if (quality.isVip() && !PlayerApplication.appContext.isVip()) {
            CommonUtils.showViewLimitDialog(getContext());
            return;
        }
        // State and time are read before setUp loads the new url, so the new source can resume
        // where the old one stood, e.g. a seek to 65000 ms for a movie at 1:05.
        boolean playing = isInPlayingState();
        long current = getCurrentPositionWhenPlaying();
        mSourcePosition = position;
        refreshSwitchSize();
        // Reuses the current cache choice, cache path, headers and title; only the url changes.
        setUp(quality.getUrl(), mCache, mCachePath, mMapHeadData, mTitle);
        // When the player was not in a playing state, only the new url is loaded and nothing
        // starts.
        if (playing) {
            setSeekOnStart(current);
            startPlayLogic();
        }
    }

    public int getSourcePosition() {
        return mSourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        mSourcePosition = sourcePosition;
    }

    public void loadCoverImage(String url, int defRes) {
        Glides.loadImage(mCoverImage, url, defRes);
    }

    public void seekToProgress(long progress) {
        seekTo(progress);
    }

    /** Pauses the movie and stops the ad marquee; the position stays readable. */
    public void stop() {
        onVideoPause();
        MarqueeManager.INSTANCE.cancel();
    }

    /** Starts the ad marquee for non-VIP users, or removes it for VIP users. */
    public void initMarquee() {
        if (PlayerApplication.appContext.isVip()) {
            MarqueeManager.INSTANCE.cancel();
            mMarqueeView.setVisibility(GONE);
        } else {
            MarqueeManager.initDanmu(mMarqueeView, true);
        }
    }

    /** Shows the marquee's current ad on the fullscreen copy, which the marquee timer does not know. */
    public void onLoop(AdMsgEvent event) {
        GSYBaseVideoPlayer current = getCurrentPlayer();
        // When no other copy is current, current is this player and nothing is shown.
        if (current != this && current instanceof SmartPickVideo) {
            MarqueeManager.INSTANCE.marqueeText(((SmartPickVideo) current).mMarqueeView, event.getId(), event.getMsg(), event.getUrl());
        }
    }

    public void setPlayCompletionCallback(PlayCompletionCallback callback) {
        mPlayCompletionCallback = callback;
    }

    @Override
    public void onAutoCompletion() {
        // Super runs first so the library has finished its own completion handling before the
        // callback reacts.
        super.onAutoCompletion();
        if (mPlayCompletionCallback != null) mPlayCompletionCallback.onCompletion();
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof SmartPickVideo && to instanceof SmartPickVideo) {
            SmartPickVideo source = (SmartPickVideo) from;
            SmartPickVideo target = (SmartPickVideo) to;
            // A fresh list, so that a later setUp on one player does not replace the other's
            // entries.
            target.mUrlList = new ArrayList<>(source.mUrlList);
            target.mSourcePosition = source.mSourcePosition;
            target.mIsDefault = source.mIsDefault;
            target.mPlayCompletionCallback = source.mPlayCompletionCallback;
            // Brings the copy's quality button text and visibility in line with the copied state.
            target.refreshSwitchSize();
        }
    }

    public interface PlayCompletionCallback {
        void onCompletion();
    }
}
