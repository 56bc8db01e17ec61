/*
 * Shows a bottom dialog that, in list mode, loads the user's sheet folders so the video with `id`
 * can be collected into one of them, and otherwise only offers a form to create a folder.
 * onActivityCreated reads the mode and id from the arguments, then calls initView to bind views,
 * buttons and the item-click handler, and then loads folders if in list mode. createSheet checks
 * the typed title and sends it. In list mode a new folder triggers a reload through initData;
 * otherwise the folder goes to the DisMissCallback and the dialog closes. The isCollect flag makes
 * any later collect from the same dialog instance only show a toast.
 */
package com.ralrenia.cache.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.dialog.AbsDialogFragment;
import com.renmetor.frame.utils.CommonUtil;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.widget.ClickUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.adapter.SheetFolderAdapter;
import com.ralrenia.cache.bean.SheetFolder;
import com.ralrenia.cache.bean.SheetFolderList;
import com.ralrenia.cache.common.CollectEvent;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;
import com.mm.momo2.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class CreateSheetDialog extends AbsDialogFragment {

    /**
     * Hosting activity, cast to RxAppCompatActivity whenever a request is composed, so a host of
     * any other type would throw ClassCastException there.
     */
    private Activity mContext;
    private RecyclerView recyclerView;
    private EditText etTitle;
    String id;
    private View emptyView, tvCreate, llNotice;
    private SheetFolderAdapter adapter;
    /**
     * True for folder-list mode, false for create-only mode; initView and onActivityCreated both
     * branch on it.
     */
    private boolean isShowList;
    // 是否收藏了此视频
    boolean isCollect;

    public CreateSheetDialog() {
    }

    /**
     * Opens in create-only mode with no video id.
     */
    public CreateSheetDialog(Activity mContext) {
        this(mContext, null, false);
    }

    /**
     * id must be a numeric string, since a successful collect calls Integer.parseInt(id) on it.
     * The id and mode are kept in the arguments, so a recreated dialog gets them back.
     */
    public CreateSheetDialog(Activity mContext, String id, boolean isShowList) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putBoolean("isShowList", isShowList);
        setArguments(args);
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return com.ralrenia.cache.R.style.friend_dialog;
    }

    @Override
    protected int getLayoutId() {
        return com.ralrenia.cache.R.layout.dialog_mv_des;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = outMetrics.widthPixels;
        // Half the screen height plus 150 pixels; on a 1920 px tall screen this is 960 + 150 =
        // 1110 px.
        params.height = outMetrics.heightPixels / 2 + 150;
        // OR-ing adds bottom gravity to whatever gravity the style already set instead of
        // replacing it.
        params.gravity |= Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Read from the arguments rather than the constructor, so a fragment recreated through the
        // no-argument constructor still gets them; initView reads isShowList, so these assignments
        // must come first.
        id = getArguments().getString("id");
        isShowList = getArguments().getBoolean("isShowList");
        super.onActivityCreated(savedInstanceState);
        ImmersionBar.with(this).init();
        initView();
        // Create-only mode already shows the form (see initView), so the toggle that reveals it is
        // hidden and the keyboard is opened on the title field.
        if (isShowList) {
            initData();
        } else {
            tvCreate.setVisibility(View.GONE);
            KeyboardUtils.showSoftInput(etTitle);
        }
    }

    private void initData() {
        // Fetches the folder list. Success fills the adapter, and failure gives the adapter an
        // empty view.
        RetrofitFactory.getInstance().getSheetFolder().compose(RxHelper.observableIO2Main((RxAppCompatActivity) mContext)).subscribe(new BaseObserver<SheetFolderList>(mContext, false) {
            @Override
            protected void onHandleSuccess(SheetFolderList data) {
                // An empty list only shows emptyView and keeps the adapter's earlier rows; a
                // non-empty list hides emptyView again.
                if (data.getList().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewData(data.getList());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The adapter shows this empty view only while it has no rows.
                adapter.setEmptyView(CommonUtil.getEmptyView(mContext, recyclerView));
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        View ivCancel = findViewById(com.ralrenia.cache.R.id.iv_cancel);
        tvCreate = findViewById(com.ralrenia.cache.R.id.tvCreate);
        TextView tvTitle = findViewById(R.id.tv_title);
        llNotice = findViewById(com.ralrenia.cache.R.id.ll_notice);
        etTitle = findViewById(com.ralrenia.cache.R.id.et_title);
        TextView btCreate = findViewById(com.ralrenia.cache.R.id.bt_create);
        adapter = new SheetFolderAdapter(com.ralrenia.cache.R.layout.item_folder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        adapter = new SheetFolderAdapter(com.ralrenia.cache.R.layout.item_folder);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ivCancel.setOnClickListener(v -> dismiss());
        // Reveals the create form and hides the toggle itself.
        tvCreate.setOnClickListener(v -> {
            llNotice.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        });
        btCreate.setOnClickListener(v -> {
            // Taps that ClickUtil.canClick rejects are dropped, so createSheet does not run for
            // them.
            if (ClickUtil.canClick()) {
                createSheet();
            }
        });

        // Title and initial form visibility follow the mode.
        if (isShowList) {
            tvTitle.setText(com.ralrenia.cache.R.string.select_folder);
        } else {
            tvTitle.setText(com.ralrenia.cache.R.string.create_folder);
            llNotice.setVisibility(View.VISIBLE);
        }

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Cancelling is blocked while the collect request runs, and is turned back on when
            // the request ends.
            SheetFolder item = (SheetFolder) adapter1.getItem(position);
            // Only the first successful collect in this dialog instance sets isCollect; until then
            // every tap sends a request.
            if (!isCollect) {
                setCancelable(false);
                // doFinally turns cancelling back on after success, error or disposal, so the
                // dialog cannot stay uncancellable.
                RetrofitFactory.getInstance().likeAdd(id, item.getId()).compose(RxHelper.observableIO2Main((RxAppCompatActivity) mContext)).doFinally(() -> setCancelable(true)).subscribe(new BaseObserver<Object>(mContext, true) {

                    @Override
                    protected void onHandleSuccess(Object data) {
                        setCancelable(true);
                        // getString throws when the fragment is not attached, so the toast is
                        // skipped in that case.
                        if (!isDetached())
                            ToastUtil.show(PlayerApplication.appContext, getString(com.ralrenia.cache.R.string.collect_success));
                        EventBus.getDefault().post(new CollectEvent(Integer.parseInt(id)));
                        // Bumps the shown count locally instead of refetching; a folder showing 3
                        // videos shows 4.
                        item.setVideo_num(item.getVideo_num() + 1);
                        adapter1.notifyDataSetChanged();
                        isCollect = true;
                    }
                });
            } else {
                ToastUtil.show(PlayerApplication.appContext, "该影片已收藏");
            }
        });
    }

    private void createSheet() {
        // The empty check uses the raw text; the length check uses the trimmed text, so " a "
        // becomes "a", length 1, and is rejected.
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ToastUtil.show(PlayerApplication.appContext, "请输入文件夹标题");
            return;
        }
        if (etTitle.getText().toString().trim().length() < 2) {
            ToastUtil.show(PlayerApplication.appContext, "文件夹名长度为2-12字符");
            return;
        }
        // The trimmed title is what gets sent.
        RetrofitFactory.getInstance().addFolder(etTitle.getText().toString().trim()).compose(RxHelper.observableIO2Main((RxAppCompatActivity) mContext)).subscribe(new BaseObserver<SheetFolder>(mContext, true) {

            @Override
            protected void onHandleSuccess(SheetFolder data) {
                ToastUtil.show(PlayerApplication.appContext, "创建成功");
                KeyboardUtils.hideSoftInput(etTitle);
                llNotice.setVisibility(View.GONE);
                etTitle.setText("");
                // List mode reloads so the new folder appears; create-only mode hands the folder
                // to the callback, if one is set, and closes.
                if (isShowList) {
                    initData();
                } else {
                    if (callback != null) {
                        callback.onDismiss(data);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Optional listener for the created folder, called only in create-only mode.
     */
    private DisMissCallback callback;

    public void setOnDisMissCallback(DisMissCallback cb) {
        this.callback = cb;
    }

    public interface DisMissCallback {
        void onDismiss(SheetFolder folder);
    }

}
