/*
 * Shows a single-line comment box pinned to the bottom of the screen that submits a comment for
 * the `id` and `name` held in its arguments. onActivityCreated restores those values, finds the
 * input, opens the keyboard and handles the keyboard's send action. sendComment trims the text,
 * hides the keyboard and submits it. On success it clears the field, posts a SendCommentEvent
 * carrying the text on EventBus and dismisses the dialog.
 */
package com.ralrenia.cache.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmetor.frame.dc.SendCommentEvent;
import com.renmetor.frame.dialog.AbsDialogFragment;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.utils.ViewUtils;
import com.renmetor.frame.widget.ClickUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ralrenia.cache.R;
import com.ralrenia.shortvideo.net.RetrofitVideoFactory;
import com.ralrenia.shortvideo.net.ShortVideoObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class InputDialogFragment extends AbsDialogFragment {
    private EditText mInput;
    private int mOriginHeight;
    private String id, name;

    public InputDialogFragment() {
    }

    /**
     * The id and name are kept in the arguments, so a recreated dialog gets them back.
     */
    public InputDialogFragment(String id, String name) {
        // Kept in the arguments so the values survive the fragment being recreated through the
        // no-argument constructor.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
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
        //原始高度
        params.height = mOriginHeight = ViewUtils.dp2px(mContext, 48);
        // Plain assignment replaces any gravity from the style, unlike the OR used by the other
        // dialogs here.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read after super, which must have set up mRootView before the input is found on the next
        // lines.
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        mInput = mRootView.findViewById(R.id.input);
        KeyboardUtils.showSoftInput(mInput);
        // Returning true consumes the send action even when nothing is sent; other actions return
        // false and keep their default handling.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (ClickUtil.canClick()) {
                    // Only truly empty text is caught here; whitespace-only text such as "   "
                    // passes, and sendComment rejects it after trimming.
                    if (TextUtils.isEmpty(mInput.getText().toString())) {
                        ToastUtil.show(mContext, getString(R.string.input_comment_content_tips));
                        return true;
                    }
                    sendComment();
                }
                return true;
            }
            return false;
        });
    }

    private void sendComment() {
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(mContext, "请输入1-200字符");
            return;
        }
        // The keyboard is hidden before the request, so it stays closed even if the request fails.
        KeyboardUtils.hideSoftInput(mInput);
        // The trimmed content is captured by the callback, so the event carries exactly the text
        // that was sent.
        RetrofitVideoFactory.getInstance().userComment(id, name, content).compose(RxHelper.observableIO2Main((RxAppCompatActivity) mContext)).subscribe(new ShortVideoObserver<Object>(getActivity(), true) {
            @Override
            protected void onHandleSuccess(Object videoData) {
                mInput.setText("");
                ToastUtil.show(mContext, "提交成功");
                EventBus.getDefault().post(new SendCommentEvent(content));
                dismiss();
            }
        });
    }
}
