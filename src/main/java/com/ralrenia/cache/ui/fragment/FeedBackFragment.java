/*
 * Lets the user pick one feedback category, write a note of at least 10 characters after trimming,
 * optionally attach one photo, and submit it to the server. onViewCreated binds the views, wires
 * the clicks and loads the category grid. onClick sends taps on the photo area to choosePhoto and
 * taps on the button to commitFeedBack. Without a photo, the category id and text go in one call;
 * with a photo, the image at path is first compressed with Luban and then sent as a multipart
 * form. The isSubmit flag blocks repeat submits while a request is in flight, and
 * onFeedBackSuccess resets the form and posts a FeedBackEvent.
 */
package com.ralrenia.cache.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetor.frame.base.BaseFragment;
import com.renmetor.frame.utils.GlideEngine;
import com.renmetor.frame.utils.RxHelper;
import com.renmetor.frame.utils.StringUtil;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.widget.ClickUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.FeedBackTypeAdapter;
import com.ralrenia.cache.bean.FeedBackType;
import com.ralrenia.cache.bean.ListEntity;
import com.ralrenia.cache.common.FeedBackEvent;
import com.ralrenia.cache.net.BaseObserver;
import com.ralrenia.cache.net.RetrofitFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 意见反馈
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener {

    private View mView_root;
    private RecyclerView mRecyclerview;
    private EditText mEt_feedback;
    private ImageView mIv_img;
    private LinearLayout mPickerLayout;
    private Button mBt_submit;
    private FrameLayout flPicker;

    /**
     * Uri of the chosen photo; a non-null value is what selects the multipart path in
     * commitFeedBack, and it is cleared after a successful submit.
     */
    private Uri fileUri;
    /**
     * File path of the same photo, handed to Luban for compression; onFeedBackSuccess clears
     * fileUri but leaves this value as it is.
     */
    private String path;

    /**
     * Null until the category list arrives; commitFeedBack then finds no selected category and
     * stops with the choose-type toast.
     */
    private FeedBackTypeAdapter mFeedabackTypeAdapter;

    /**
     * True from the start of a submit until success or an error callback; onClick checks it so
     * further taps on the submit button do nothing.
     */
    private boolean isSubmit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView_root = inflater.inflate(R.layout.fragment_feedback, container, false);
        return mView_root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEventListener();
        initData();
    }

    private void initEventListener() {
        mBt_submit.setOnClickListener(this);
        mIv_img.setOnClickListener(this);
        flPicker.setOnClickListener(this);
    }

    private void initData() {
        RetrofitFactory.getInstance().getFeedBackType()
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ListEntity<FeedBackType>>(getActivity(), false) {
                    @Override
                    protected void onHandleSuccess(ListEntity<FeedBackType> feedBackTypeListEntity) {
                        if (feedBackTypeListEntity != null && feedBackTypeListEntity.getList() != null) {
                            setFeedBackType(feedBackTypeListEntity.getList());
                        }
                    }
                });
    }

    private void setFeedBackType(List<FeedBackType> list) {
        // Categories are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mRecyclerview.setLayoutManager(manager);
        mFeedabackTypeAdapter = new FeedBackTypeAdapter(R.layout.item_feedback_type, list);
        mRecyclerview.setAdapter(mFeedabackTypeAdapter);

        // Single selection: the tapped category flips and every other one is cleared. For example,
        // with B selected, tapping C leaves only C selected, and tapping C again leaves none
        // selected.
        mFeedabackTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<FeedBackType> data = mFeedabackTypeAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                FeedBackType feedBackType = data.get(i);
                if (i == position) {
                    feedBackType.setSelected(!feedBackType.isSelected());
                } else {
                    feedBackType.setSelected(false);
                }
            }
            // The whole list is refreshed because up to two rows can change state in one tap.
            mFeedabackTypeAdapter.notifyDataSetChanged();
        });

    }

    private void commitFeedBack() {

        // Checked on the trimmed text, so surrounding spaces do not count toward the minimum.
        if (mEt_feedback.getText().toString().trim().length() < 10) {
            ToastUtil.show(mActivity, "请输入10-100字符");
            return;
        }
        // The emoji check runs on the untrimmed text.
        if (StringUtil.containsEmoji(mEt_feedback.getText().toString())) {
            ToastUtil.show(mActivity, getString(R.string.input_contains_emoji));
            return;
        }
        // The first selected category is taken; the item click handler keeps at most one selected.
        FeedBackType feedBackTypeClick = null;
        if (mFeedabackTypeAdapter != null) {
            for (FeedBackType feedBackType : mFeedabackTypeAdapter.getData()) {
                if (feedBackType.isSelected()) {
                    feedBackTypeClick = feedBackType;
                    break;
                }
            }
        }

        if (feedBackTypeClick == null) {
            ToastUtil.show(PlayerApplication.appContext, getString(R.string.choose_type));
            return;
        }

        FeedBackType finalFeedback = feedBackTypeClick;

        String feedbackContent = mEt_feedback.getText().toString().trim();
        // An empty trimmed string would be sent as a single space instead.
        if (feedbackContent == null || feedbackContent.isEmpty()) {
            feedbackContent = " ";
        }

        // Set before either branch, so a second tap during compression or upload is ignored.
        isSubmit = true;

        if (fileUri == null) {
            // 没有选图片
            RetrofitFactory.getInstance().addFeedBack(finalFeedback.getId(), feedbackContent)
                    .compose(RxHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<Object>(getActivity(), true) {
                        @Override
                        protected void onHandleSuccess(Object o) {
                            onFeedBackSuccess();
                        }

                        // On error only the flag is released, so the user can retry with the form
                        // left as it was entered.
                        @Override
                        protected void onHandleError(String msg) {
                            super.onHandleError(msg);
                            isSubmit = false;
                        }
                    });
        } else {
            String finalContent = feedbackContent;
            // ignoreBy(100) tells Luban to leave images under that size in KB uncompressed; either
            // way onSuccess receives the file to upload.
            Luban.with(getActivity()).load(path).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // The pic part carries the compressed file under its own name, feedback_type
                    // carries the category id, and content carries the trimmed text.
                    MultipartBody.Part imgFile = MultipartBody.Part.createFormData("pic", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    MultipartBody.Part type = MultipartBody.Part.createFormData("feedback_type", finalFeedback.getId());
                    MultipartBody.Part content = MultipartBody.Part.createFormData("content", finalContent);

                    RetrofitFactory.getInstance().addFeedBack(type, content, imgFile)
                            .compose(RxHelper.observableIO2Main(FeedBackFragment.this))
                            .subscribe(new BaseObserver<Object>(FeedBackFragment.this.getActivity(), true) {
                                @Override
                                protected void onHandleSuccess(Object o) {
                                    onFeedBackSuccess();
                                }

                                @Override
                                protected void onHandleError(String msg) {
                                    super.onHandleError(msg);
                                    isSubmit = false;
                                }
                            });
                }

                @Override
                public void onError(Throwable e) {
                    // A compression failure shows the exception message and releases the submit
                    // flag without sending anything.
                    ToastUtil.show(mActivity, e.getMessage());
                    isSubmit = false;
                }
            }).launch();
        }
    }

    /**
     * 反馈成功后，回到初始状态
     */
    private void onFeedBackSuccess() {
        ToastUtil.show(PlayerApplication.appContext, getString(R.string.feedback_success));
        // Clearing fileUri makes the next submit take the text-only path.
        fileUri = null;
        if (mFeedabackTypeAdapter != null) {
            for (FeedBackType feedBackType : mFeedabackTypeAdapter.getData()) {
                feedBackType.setSelected(false);
            }
            mFeedabackTypeAdapter.notifyDataSetChanged();
        }
        isSubmit = false;
        mEt_feedback.setText("");
        // The preview is hidden and the picker shown again, returning the photo area to its empty
        // state.
        mIv_img.setVisibility(View.GONE);
        mPickerLayout.setVisibility(View.VISIBLE);
        // Notifies any EventBus subscribers that a feedback was sent.
        EventBus.getDefault().post(new FeedBackEvent());
    }

    private void initView() {
        mRecyclerview = mView_root.findViewById(R.id.recyclerview);
        mEt_feedback = mView_root.findViewById(R.id.et_feedback);
        mIv_img = mView_root.findViewById(R.id.iv_img);
        mPickerLayout = mView_root.findViewById(R.id.ll_picker);
        mBt_submit = mView_root.findViewById(R.id.bt_submit);
        // This id comes from the com.mm.momo2 R class, and onClick compares against the same
        // class.
        flPicker = mView_root.findViewById(com.mm.momo2.R.id.flPicker);
    }

    public static BaseFragment instance() {
        return new FeedBackFragment();
    }

    @Override
    public void onClick(View v) {
        // ClickUtil decides whether a tap arrived too soon after the last one; if so, the tap is
        // dropped before any action.
        if (!ClickUtil.canClick()) {
            return;
        }

        int id = v.getId();
        // Both the preview image and the picker frame open the album, so tapping a chosen photo
        // lets the user replace it.
        if (id == R.id.iv_img || id == com.mm.momo2.R.id.flPicker) {
            //选择图片
            choosePhoto();
        } else if (id == R.id.bt_submit) {
            if (!isSubmit) {
                commitFeedBack();
            }
        }
    }

    //选择图片
    private void choosePhoto() {
        // The album opens only once the permission request is granted; a denial shows a toast and
        // nothing else.
        PermissionUtils.permission("CAMERA").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // setCount(1) limits the pick to one photo, so photos.get(0) in onResult is the
                // whole selection.
                EasyPhotos.createAlbum(mActivity, true, GlideEngine.getInstance())
                        .setCount(1)
                        .setGif(false)
                        .setFileProviderAuthority("com.mm.momo2.fileProvider")
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                // A newly picked photo overwrites any earlier one in both fields.
                                fileUri = photos.get(0).uri;
                                path = photos.get(0).path;
                                mIv_img.setVisibility(View.VISIBLE);
                                // Loading with the application context means the image load is not
                                // tied to this fragment's lifecycle.
                                Glide.with(PlayerApplication.appContext).load(fileUri)
                                        .dontAnimate()
                                        .placeholder(R.drawable.publish_add_img)
                                        .into(mIv_img);
                            }
                        });

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                ToastUtil.show(mActivity, "请打开相机和存储权限");
            }
        }).request();
    }
}
