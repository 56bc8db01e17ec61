/*
 * Base RxJava observer for responses wrapped in BaseEntity. If requested, it shows a loading
 * dialog on subscribe and dismisses it on completion or error. onNext routes by code: 200 passes
 * the data to onHandleSuccess, 888 opens login, and any other code goes to onHandleError and then
 * onHandleNetError. Stream errors follow the same error path with the converted exception text.
 */
package com.ralrenia.shortvideo.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.renmetor.frame.base.BaseApplication;
import com.renmetor.frame.bean.BaseEntity;
import com.renmetor.frame.utils.RouteUtil;
import com.renmetor.frame.utils.RxExceptionUtil;
import com.renmetor.frame.utils.StringUtil;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.widget.LoadingDialog;
import com.ralrenia.shortvideo.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ShortVideoObserver<T> implements Observer<BaseEntity<T>> {
    private final Context mContext;
    private Dialog pd;
    private final boolean isShowDialog;

    /**
     * Takes an Activity, which becomes the context for the loading dialog.
     */
    protected ShortVideoObserver(Activity context, boolean isShowDialog) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShowDialog) {
            pd = LoadingDialog.createLoadingDialog(mContext);
            pd.show();
        }
    }

    @Override
    public void onNext(BaseEntity<T> tBaseEntity) {
        // Example: code 500 with msg "busy" passes "busy" to onHandleError, then calls
        // onHandleNetError(null, "busy"); code 888 shows no toast.
        if (tBaseEntity.getCode() == 200) {
            //请求成功
            onHandleSuccess(tBaseEntity.getData());
        } else if (tBaseEntity.getCode() == 888) {
            //未登录
            RouteUtil.forwardLogin();
        } else {
            //请求失败
            onHandleError(tBaseEntity.getMsg());
            // 网络异常
            onHandleNetError(null, tBaseEntity.getMsg());
        }
    }


    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onHandleError(RxExceptionUtil.exceptionHandler(e));
        // 网络异常
        onHandleNetError(e, "");
        // RxJava delivers no onComplete after onError, so the dialog must be dismissed here.
        onDismissDialog();
    }

    @Override
    public void onComplete() {
        onDismissDialog();
    }

    private void onDismissDialog() {
        // pd stays null when no dialog was requested.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * 处理成功数据
     *
     * @param data 数据对象
     */
    protected abstract void onHandleSuccess(T data);


    /**
     * 处理失败回调
     *
     * @param msg 错误信息
     */
    protected void onHandleError(String msg) {
        // Null or empty messages fall back to the generic unknown_errors string.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(BaseApplication.appContext, BaseApplication.appContext.getString(R.string.unknown_errors));
        } else {
            // When StringUtil.handlerError returns true, no toast is shown.
            if (StringUtil.handlerError(msg)) {
                return;
            }
            ToastUtil.show(BaseApplication.appContext, msg);
        }
    }

    /**
     * 网络异常回调，可用于统计展示
     *
     * @param e   异常
     * @param msg 异常信息
     */
    protected void onHandleNetError(Throwable e, String msg) {

    }
}
