/*
 * Shows a 48 dp input bar at the bottom that slides up, and opens the keyboard on it. The
 * keyboard's send action calls sendComment, which trims the text, rejects empty input, hides the
 * keyboard and posts the comment under a loading dialog. On success the field is cleared, a toast
 * confirms, a SendCommentEvent carrying the text goes out on EventBus, and the dialog closes.
 */
package com.ralrenia.cache.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralrenia.cache.R;
import com.ralrenia.cache.bean.SendCommentEvent;
import com.ralrenia.cache.bean.VideoData;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.renmetor.frame.dialog.AbsDialogFragment;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.utils.ViewUtils;
import com.renmetor.frame.widget.ClickUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom input bar for commenting on video clip video_id; the keyboard's send action posts it.
 */
public class VideoInputDialogFragment extends AbsDialogFragment {
    private EditText mInput;
    private String videoId;

    /**
     * Used when the system recreates the dialog; videoId still comes from the arguments.
     */
    public VideoInputDialogFragment() {
    }

    /**
     * The video id is kept in the arguments, so a recreated dialog gets it back.
     */
    public VideoInputDialogFragment(String videoId) {
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        setArguments(args);
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.inputDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_input;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewUtils.dp2px(mContext, 48);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // videoId is only ever read here from the arguments, so both constructors depend on the
        // Bundle.
        videoId = getArguments().getString("videoId");
        mInput = findViewById(R.id.input);
        KeyboardUtils.showSoftInput(mInput);
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, so the default handling still applies to them.
            if (actionId != EditorInfo.IME_ACTION_SEND) return false;
            // sendComment runs only when ClickUtil.canClick() allows it. The send action is
            // consumed either way.
            if (ClickUtil.canClick()) sendComment();
            return true;
        });
    }

    private void sendComment() {
        // The text is trimmed, so input made only of spaces counts as empty and gets the tip
        // toast.
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(mContext, getString(R.string.input_comment_content_tips));
            return;
        }
        KeyboardUtils.hideSoftInput(mInput);
        RetrofitFactory.getInstance().addVideoComment(videoId, content)
                .compose(RxHelper.observableIO2Main((RxAppCompatActivity) mContext))
                .subscribe(new BaseObserver<VideoData>(getActivity(), true) {
                    @Override
                    protected void onHandleSuccess(VideoData videoData) {
                        mInput.setText("");
                        ToastUtil.show(mContext, getString(R.string.comment_success));
                        // The event carries the trimmed text that was sent, and it is posted
                        // before the dialog closes.
                        EventBus.getDefault().post(new SendCommentEvent(content));
                        dismiss();
                    }
                });
    }
}
