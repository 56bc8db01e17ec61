/*
 * Shows one movie comment at the top of a fixed-height dialog pinned to the bottom of the screen,
 * with a paged list of its replies below it that loads one page at a time as the user scrolls.
 * initView wires the views, the send key and the load-more listener. initData then fills the
 * header from the comment, builds the reply adapter and asks for the first page. currentPage is
 * shared by the load-more listener, the page request and the reply flow: it goes up before a
 * request, goes back by one on failure, and returns to 1 after a reply is posted. Visitors who try
 * to reply or like are sent to login instead.
 */
package com.ralrenia.cache.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.bean.UserInfo;
import com.renmetor.frame.dialog.AbsDialogFragment;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.utils.ViewUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.MoviesCommentAdapter;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.bean.MoviesComment;
import com.ralrenia.cache.bean.VideoReplyEvent;
import com.ralrenia.cache.common.ActivityHelper;
import com.ralrenia.cache.common.OnListLikeListener;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet that shows one comment with its paged replies, and lets the user like it or reply
 * to it. The host activity must be an RxAppCompatActivity, because it is cast to one for every
 * request.
 */
public class MovieDiscussDialog extends AbsDialogFragment {
    ImageView ivAvatar;
    ImageView ivSex;
    ImageView ivZan;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    TextView tvZanCount;
    private RecyclerView mRvComment;
    private ImageView mIvAvatar;
    private EditText mEtReply;
    SmartRefreshLayout mRefrelayout;

    /**
     * The comment shown in the header. Its id goes with every request, and dianZanComment changes
     * its like flag and count in place.
     */
    private MoviesComment comment;
    private MoviesCommentAdapter commentAdapter;
    /**
     * Replaced by the host activity in onActivityCreated, so the casts to Activity and
     * RxAppCompatActivity act on the activity even if the constructor got some other context.
     */
    private Context mContext;
    /**
     * Video id, passed as the first argument of every request.
     */
    private String mvId;
    private TextView replayTitle;

    public MovieDiscussDialog() {
    }

    /**
     * The comment must not be null, since initData and every request read it. The id is the video
     * id that goes with each request. Both are kept in the arguments too, so a recreated dialog gets
     * them back.
     */
    public MovieDiscussDialog(Context context, MoviesComment comment, String id) {
        this.mContext = context;
        this.comment = comment;
        this.mvId = id;
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * The 1-based page of replies that getCommentDetail asks for next; it is never stepped below
     * 1.
     */
    private int currentPage = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mContext = getActivity();
        // Recreated by the system: the comment and id come back from the arguments.
        if (comment == null) {
            comment = (MoviesComment) getArguments().getSerializable("comment");
            mvId = getArguments().getString("id");
        }
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mRvComment = (RecyclerView) findViewById(R.id.recyclerview_comment_detail);

        ivAvatar = findViewById(R.id.image_item_comment_user);
        tvName = findViewById(R.id.text_item_comment_name);
        tvTime = findViewById(R.id.text_item_comment_time);
        tvZanCount = findViewById(R.id.text_itemn_comment_num);
        ivSex = findViewById(R.id.iamge_item_comment_mark);
        ivZan = findViewById(R.id.image_item_comment_zan);
        tvContent = findViewById(R.id.text_item_comment_content);
        replayTitle = findViewById(R.id.replay_title);

        mRefrelayout = (SmartRefreshLayout) findViewById(com.mm.momo2.R.id.refreshLayout);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mEtReply = (EditText) findViewById(com.mm.momo2.R.id.et_reply);
        // Only load-more is used: pull-to-refresh is off, and load-more stays off until the
        // replies fill the view.
        mRefrelayout.setEnableRefresh(false);
        mRvComment.setNestedScrollingEnabled(false);
        mRefrelayout.setEnableLoadMoreWhenContentNotFull(false);
        // 设置键盘回车键的监听
        mEtReply.setOnEditorActionListener((v, actionId, event) -> {
            // Both the keyboard's send action and a hardware Enter key submit. Returning true
            // consumes the event. Empty text only shows a toast, and a visitor is sent to login
            // without anything being sent.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {

                if (!PlayerApplication.appContext.isVisitor()) {
                    String reply = mEtReply.getText().toString();
                    if (TextUtils.isEmpty(reply)) {
                        ToastUtil.show(mContext, getString(R.string.edit_empty_tips));
                    } else {
                        reply(reply);
                    }
                } else {
                    ActivityHelper.jumpLoginActivity((Activity) mContext);
                }
                return true;
            }
            return false;
        });

        mRefrelayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so getCommentDetail fetches the next page; its error
                // handler lowers it again if the page fails.
                currentPage++;
                getCommentDetail();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                getCommentDetail();
            }
        });
    }


    private void initData() {
        // An empty avatar URL shows the default head drawable; otherwise Glide loads the URL with
        // the same drawable as placeholder.
        if (TextUtils.isEmpty(comment.getAvatar())) {
            ivAvatar.setImageResource(R.drawable.ic_head_l);
        } else {
            Glide.with(PlayerApplication.appContext).load(comment.getAvatar()).dontAnimate()
                    .placeholder(R.drawable.ic_head_l)
                    .into(ivAvatar);
        }
        // Starts with the server's reply count, which each page load shows again.
        CommonUtil.tvSetText("相关回复" + comment.getReplys_num() + "条", replayTitle);
        CommonUtil.tvSetText(comment.getNick_name(), tvName);

        CommonUtil.tvSetText(comment.getCreate_time(), tvTime);
        CommonUtil.tvSetText(comment.getUp_num() + "", tvZanCount);
        mEtReply.setHint("回复  " + comment.getNick_name());
        // Sex 1 shows the male icon and 2 the female icon; any other value hides the icon.
        if (comment.getSex() == 1) {
            ivSex.setImageResource(R.drawable.icon_sex_male);
        } else if (comment.getSex() == 2) {
            ivSex.setImageResource(R.drawable.icon_sex_woman);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        ivZan.setImageResource(comment.getIs_up() == 1 ? R.drawable.praise_press : R.drawable.image_comment_zan_normal);
        CommonUtil.tvSetText(comment.getContent(), tvContent);

        getCommentDetail();

        ivZan.setOnClickListener(v -> dianZanComment());

        findViewById(R.id.image_dialog_detail_close).setOnClickListener(v -> dismiss());
        // Returns false so the touch still reaches the EditText as usual. For a visitor it also
        // opens login and drops focus from the input.
        mEtReply.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity((Activity) mContext);
                    mEtReply.clearFocus();
                }
            }
            return false;
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvComment.setLayoutManager(manager);
        commentAdapter = new MoviesCommentAdapter(R.layout.item_comment_index, false);
        mRvComment.setAdapter(commentAdapter);
        // The reply icon in a row only opens the keyboard on the same input. reply() always
        // answers the header comment, not the tapped row.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_reply) {
                KeyboardUtils.showSoftInput(mEtReply);
            }
        });
        commentAdapter.setOnLikeListener(new OnListLikeListener() {
            @Override
            public void liked(LikeButton likeButton, int position) {
                if (PlayerApplication.appContext.isVisitor()) {
                    ActivityHelper.jumpLoginActivity((Activity) mContext);
                    likeButton.setLiked(false);
                } else {
                    // The item is updated before the request returns. The item and button are set
                    // back to unliked only if the request fails.
                    MoviesComment item = commentAdapter.getItem(position);
                    item.setIs_up(1);
                    item.setUp_num(item.getUp_num() + 1);
                    commentAdapter.notifyItemChanged(position);
                    likeMovie("" + item.getId(), likeButton);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton, int position) {
                // A like cannot be undone here; un-liking a reply only shows the already-liked
                // toast.
                ToastUtil.show(mContext, getString(R.string.already_liked));
            }
        });
    }

    private void setAvatar(ImageView ivAvatar) {
        UserInfo info = PlayerApplication.appContext.getUserInfo();
        String url = "";
        if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
            url = info.getAvatar();
        }
        Glide.with(PlayerApplication.appContext)
                .load(url)
                .placeholder(R.drawable.ic_head_l)
                .into(ivAvatar);
    }

    /**
     * Sends a like for one reply. On success the button stays liked. On failure the button is
     * reset, and each row whose id matches and is still marked liked is set back to unliked with
     * its count lowered by one, so a row that had gone from 5 to 6 returns to 5.
     */
    private void likeMovie(String id, LikeButton likeButton) {
        RetrofitFactory
                .getInstance()
                .commentUp(mvId, id)
                .compose(RxHelper.observableIO2Main(((RxAppCompatActivity) mContext)))
                .subscribe(new BaseObserver<Object>((RxAppCompatActivity) mContext, false) {
                    @Override
                    protected void onHandleSuccess(Object data) {
                        likeButton.setLiked(true);
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        likeButton.setLiked(false);
                        for (int i = 0; i < commentAdapter.getData().size(); i++) {
                            MoviesComment item = commentAdapter.getItem(i);
                            // Ids are compared as strings, because the caller passed "" +
                            // item.getId(), so reply id 42 arrives as "42".
                            if (item != null && id.equals("" + item.getId()) && item.getIs_up() == 1) {
                                item.setIs_up(0);
                                item.setUp_num(item.getUp_num() - 1);
                                commentAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches page currentPage of replies to the header comment. On success it replaces or extends
     * the list. On failure it undoes the page step.
     */
    private void getCommentDetail() {
        RetrofitFactory
                .getInstance()
                .comment_detail_replys(mvId, comment.getId() + "", currentPage)
                .compose(RxHelper.observableIO2Main(((RxAppCompatActivity) mContext)))
                .subscribe(new BaseObserver<ListEntity<MoviesComment>>((Activity) mContext, false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<MoviesComment> moviesCommentListEntity) {
                        // Load-more is finished here on success and in onHandleError on failure.
                        mRefrelayout.finishLoadMore();
                        List<MoviesComment> list = moviesCommentListEntity.getList();
                        CommonUtil.tvSetText("相关回复" + comment.getReplys_num() + "条", replayTitle);
                        // An empty page means there are no replies at all when the adapter is also
                        // empty, so the list is hidden. Otherwise the end of the list has been
                        // reached, so load-more is turned off.
                        if (list.isEmpty()) {
                            if (commentAdapter.getData().isEmpty()) {
                                mRvComment.setVisibility(View.GONE);
                            } else {
                                mRefrelayout.setEnableLoadMore(false);
                            }
                        } else {
                            mRvComment.setVisibility(View.VISIBLE);
                            // Page 1 replaces the whole list, which drops any local reply that
                            // reply() added. Later pages are appended and keep load-more on; for
                            // example, page 2 with 10 items adds them after page 1.
                            if (currentPage == 1) {
                                commentAdapter.setNewData(list);
                            } else {
                                commentAdapter.addData(list);
                                mRefrelayout.setEnableLoadMore(true);
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        super.onHandleError(msg);
                        // Ends the load-more animation as failed.
                        mRefrelayout.finishLoadMore(false);
                        // Moves back to the page that last loaded, so the next scroll asks again
                        // for the failed page: a failure on page 3 leaves currentPage at 2, and
                        // the next load-more asks for 3 again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Liking the header comment only goes one way: once is_up is 1, further taps do nothing. The
     * count and icon change before the request is sent.
     */
    private void dianZanComment() {
        if (comment.getIs_up() != 1) {
            comment.setIs_up(1);
            comment.setUp_num(comment.getUp_num() + 1);
            CommonUtil.tvSetText(comment.getUp_num() + "", tvZanCount);
            // is_up was just set to 1, so this always picks the pressed icon.
            ivZan.setImageResource(comment.getIs_up() == 1 ? R.drawable.praise_press : R.drawable.praise_unpress);
            RetrofitFactory
                    .getInstance()
                    .commentUp(mvId, comment.getId() + "")
                    .compose(RxHelper.observableIO2Main(((RxAppCompatActivity) mContext)))
                    .subscribe(new BaseObserver<Object>((Activity) mContext, false) {
                        @Override
                        protected void onHandleSuccess(Object data) {
                        }
                    });


        }
    }

    /**
     * Posts the typed text as a reply to the header comment.
     */
    private void reply(String keyword) {
        RetrofitFactory
                .getInstance()
                .addComment(mvId, comment.getId() + "", keyword)
                .compose(RxHelper.observableIO2Main(((RxAppCompatActivity) mContext)))
                .subscribe(new BaseObserver<Object>((Activity) mContext, true) {
                    @Override
                    protected void onHandleSuccess(Object data) {
                        ToastUtil.show(PlayerApplication.appContext, mContext.getString(R.string.comment_success));
                        mEtReply.setText("");
                        // Reset so that getCommentDetail below reloads page 1, and setNewData then
                        // replaces the list.
                        currentPage = 1;  //刷新列表
                        // A local item holding only the text is added so the reply shows at once,
                        // until the reload of page 1 replaces the list.
                        commentAdapter.addData(new MoviesComment(keyword));
                        mRvComment.setVisibility(View.VISIBLE);
                        // Tells other subscribers the comment's id and its reply count plus one.
                        // The comment's own count field is left unchanged.
                        EventBus.getDefault().post(new VideoReplyEvent(comment.getId(), comment.getReplys_num() + 1));

                        getCommentDetail();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sizes the window to the full screen width and 430dp tall, and adds BOTTOM to its gravity. If
     * anything throws, the trace is printed and the window keeps its default size.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels; // 设置宽度
            lp.height = ViewUtils.dp2px(mContext, 430);
            lp.gravity |= Gravity.BOTTOM;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.friend_dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment_details;
    }
}
