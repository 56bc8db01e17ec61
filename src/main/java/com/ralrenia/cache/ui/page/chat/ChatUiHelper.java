/*
 * A fluent helper, made by with() and set up by a chain of bind calls, links a chat screen's
 * message list, input field, send button, bottom panel and emoji button. The emoji button and a
 * tap on the input both lock the list's height, swap the panel and the soft keyboard, then restore
 * the list's own layout 200 ms later. bindEmojiData needs bindEmojiLayout to have run first. The
 * send button's state is set by whichever of bindEditText and bindttToSendButton runs second, so
 * those two can be bound in either order.
 */
package com.ralrenia.cache.ui.page.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Chat input bar: switches between the soft keyboard and the emoji panel (inside the bottom
 * layout), fills the panel with emoji that insert at the cursor, and enables send only with text.
 */
public class ChatUiHelper {

    /**
     * The block's 80 code points fill 10 rows of 8, and each cell is an eighth of the screen
     * width.
     */
    private static final int EMOJI_COLUMNS = 8;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mContentLayout;
    private View mEmojiLayout;
    private View mSendButton;
    private EditText mEditText;
    private View mBottomLayout;
    /**
     * mContentHeight and mContentWeight keep the list's own layout values from before the first
     * lock. mContentLocked makes a repeated lock keep those originals rather than the temporary
     * fixed height.
     */
    private int mContentHeight;
    private float mContentWeight;
    private boolean mContentLocked;

    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        // Resolved once and used by both showSoftInput and hideSoftInput.
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    public ChatUiHelper bindContentLayout(View contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(View emojiLayout) {
        mEmojiLayout = emojiLayout;
        return this;
    }

    /**
     * When an input is already bound, the button's state is set here at once; otherwise
     * bindEditText sets it later.
     */
    public ChatUiHelper bindttToSendButton(View sendButton) {
        mSendButton = sendButton;
        if (mSendButton != null && mEditText != null) {
            mSendButton.setEnabled(!TextUtils.isEmpty(mEditText.getText()));
        }
        return this;
    }

    /**
     * A null input leaves the helper with no input, so insertEmoji and showSoftInput then do
     * nothing.
     */
    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        if (mEditText == null) {
            return this;
        }
        mEditText.requestFocus();
        // Touching the input closes the emoji panel and brings the keyboard back.
        mEditText.setOnTouchListener((v, event) -> {
            // This acts only on finger-up while the panel shows. Returning false lets the EditText
            // still handle the touch and place the cursor.
            if (event.getAction() == MotionEvent.ACTION_UP && isBottomShown()) {
                lockContentHeight();
                hideBottomLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button field is read on each change because the button may be bound after
                // this listener.
                if (mSendButton != null) {
                    mSendButton.setEnabled(!TextUtils.isEmpty(s));
                }
            }
        });
        if (mSendButton != null) {
            mSendButton.setEnabled(!TextUtils.isEmpty(mEditText.getText()));
        }
        return this;
    }

    public ChatUiHelper bindBottomLayout(View bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        if (emojiButton == null) {
            return this;
        }
        // This is a toggle. A visible panel gives way to the keyboard; otherwise the keyboard
        // hides and the panel shows. The list height is held across either swap.
        emojiButton.setOnClickListener(v -> {
            lockContentHeight();
            if (isBottomShown()) {
                hideBottomLayout(true);
            } else {
                showBottomLayout();
            }
            unlockContentHeightDelayed();
        });
        return this;
    }

    /**
     * Fills the emoji panel with a grid of emoji; a tap inserts the emoji at the cursor.
     */
    public ChatUiHelper bindEmojiData() {
        // Without a bound ViewGroup panel, nothing is built.
        if (!(mEmojiLayout instanceof ViewGroup)) {
            return this;
        }
        ViewGroup panel = (ViewGroup) mEmojiLayout;
        // Clearing first makes a repeat call replace the grid instead of adding a second one.
        panel.removeAllViews();
        GridLayout grid = new GridLayout(mActivity);
        grid.setColumnCount(EMOJI_COLUMNS);
        // For example, a 1080-pixel-wide screen gives square cells of 135 pixels.
        int cell = mActivity.getResources().getDisplayMetrics().widthPixels / EMOJI_COLUMNS;
        // The emoticons block U+1F600..U+1F64F.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            TextView item = new TextView(mActivity);
            // These code points lie above U+FFFF, so toChars returns a surrogate pair.
            item.setText(new String(Character.toChars(codePoint)));
            item.setTextSize(22);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new ViewGroup.LayoutParams(cell, cell));
            item.setOnClickListener(v -> insertEmoji(((TextView) v).getText()));
            grid.addView(item);
        }
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(grid);
        panel.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void insertEmoji(CharSequence emoji) {
        if (mEditText == null) {
            return;
        }
        // With no selection, both ends are -1 and are clamped to 0. min and max put a backwards
        // selection in order, so the emoji replaces selected text or goes in at the cursor.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private boolean isBottomShown() {
        // isShown also needs every ancestor to be visible, so a panel under a hidden parent counts
        // as hidden.
        return mBottomLayout != null && mBottomLayout.isShown();
    }

    private void showBottomLayout() {
        hideSoftInput();
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        if (mEmojiLayout != null) {
            mEmojiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the emoji panel; showSoftInput then opens the keyboard in its place.
     */
    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout != null && mBottomLayout.isShown()) {
            mBottomLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        // The request is posted to the view's queue so that it runs after requestFocus has taken
        // effect.
        mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
    }

    public void hideSoftInput() {
        // When no input is bound, this falls back to the focused view. With neither, nothing is
        // hidden.
        View view = mEditText != null ? mEditText : mActivity.getCurrentFocus();
        if (view != null) {
            mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Holds the message list at its current height while the keyboard and the panel swap, so
     * the list does not jump.
     */
    private void lockContentHeight() {
        // Only a LinearLayout child is handled, since height and weight are LinearLayout params.
        // The height is pinned to the measured size and the weight set to 0, so a weight-sized
        // list keeps its size while the space below it changes.
        if (mContentLayout != null && mContentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
            if (!mContentLocked) {
                mContentHeight = params.height;
                mContentWeight = params.weight;
                mContentLocked = true;
            }
            params.height = mContentLayout.getHeight();
            params.weight = 0f;
            mContentLayout.setLayoutParams(params);
        }
    }

    /**
     * Without a prior lock this does nothing. The flag is cleared inside the delayed block, so a
     * lock made within the 200 ms still keeps the saved originals.
     */
    private void unlockContentHeightDelayed() {
        if (mContentLocked) {
            mContentLayout.postDelayed(() -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
                params.height = mContentHeight;
                params.weight = mContentWeight;
                mContentLocked = false;
                mContentLayout.setLayoutParams(params);
            }, 200L);
        }
    }
}
