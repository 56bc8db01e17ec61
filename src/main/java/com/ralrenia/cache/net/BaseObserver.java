/*
 * onSubscribe shows a loading dialog only when asked and a context is given, and onComplete or
 * onError closes it. onNext dispatches on the response code. Subclasses must implement
 * onHandleSuccess and can override the error, OB-error and network-error hooks. onError turns the
 * exception into a message for onHandleError, then calls onHandleNetError with the throwable.
 */
package com.ralrenia.cache.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.renmetor.frame.bean.BaseEntity;
import com.renmetor.frame.utils.RxExceptionUtil;
import com.renmetor.frame.utils.StringUtil;
import com.renmetor.frame.utils.ToastUtil;
import com.renmetor.frame.widget.LoadingDialog;
import com.ralrenia.cache.PlayerApplication;
import com.ralrenia.cache.R;
import com.ralrenia.cache.common.ActivityHelper;
import com.ralrenia.cache.common.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer for ApiService requests: shows an optional loading dialog and sends the BaseEntity
 * code to success, login-expired, login, OB-platform or error handling.
 */
public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    public static final int CODE_SUCCESS = 200;
    /** 登录失效/异地登录 */
    public static final int CODE_OFF_SITE = 401;
    /** 未登录 */
    public static final int CODE_NOT_LOGIN = 888;
    /** 欧宝平台错误 */
    public static final int CODE_OB_ERROR = 600;

    /**
     * May be null, for example when CommonRequestsUtils gets a non-Activity context; then no
     * dialog is shown.
     */
    private final Context mContext;
    private final boolean isShowDialog;
    /**
     * Created only when isShowDialog is set and a context exists.
     */
    private Dialog pd;

    protected BaseObserver(Activity context, boolean isShowDialog) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShowDialog && mContext != null) {
            pd = LoadingDialog.createLoadingDialog(mContext);
            pd.show();
        }
    }

    @Override
    public void onNext(BaseEntity<T> tBaseEntity) {
        // onNext does not close the loading dialog; it stays until onComplete or onError.
        switch (tBaseEntity.getCode()) {
            case CODE_SUCCESS:
                onHandleSuccess(tBaseEntity.getData());
                break;
            case CODE_OFF_SITE:
                // The off-site dialog gets "" for a null message, while the net-error hook gets
                // the raw message.
                CommonUtils.showOffSiteDialog(tBaseEntity.getMsg() == null ? "" : tBaseEntity.getMsg());
                onHandleNetError(null, tBaseEntity.getMsg());
                break;
            case CODE_NOT_LOGIN:
                // The login screen opens from the application context, with no toast.
                ActivityHelper.jumpLoginActivity(PlayerApplication.appContext);
                onHandleNetError(null, tBaseEntity.getMsg());
                break;
            case CODE_OB_ERROR:
                // Code 600 skips onHandleNetError; by default onHandleObError shows a toast like
                // any other error.
                onHandleObError(tBaseEntity.getCode(), tBaseEntity.getMsg());
                break;
            default:
                // Every other code, for example 500, shows the message as a toast and then calls
                // the net-error hook with a null throwable.
                onHandleError(tBaseEntity.getMsg());
                onHandleNetError(null, tBaseEntity.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // RxExceptionUtil turns the exception into the message that is shown.
        onHandleError(RxExceptionUtil.exceptionHandler(e));
        onHandleNetError(e, "");
        onDismissDialog();
    }

    @Override
    public void onComplete() {
        onDismissDialog();
    }

    private void onDismissDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * 处理成功数据
     */
    protected abstract void onHandleSuccess(T t);

    /**
     * 处理失败回调
     */
    protected void onHandleError(String msg) {
        // An empty message shows the generic unknown-error text. Otherwise a toast appears unless
        // StringUtil.handlerError returns true for that message.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(PlayerApplication.appContext, PlayerApplication.appContext.getString(R.string.unknown_errors));
        } else if (!StringUtil.handlerError(msg)) {
            ToastUtil.show(PlayerApplication.appContext, msg);
        }
    }

    /**
     * 欧宝平台的错误
     */
    protected void onHandleObError(int code, String msg) {
        onHandleError(msg);
    }

    /**
     * 网络异常回调
     */
    protected void onHandleNetError(Throwable e, String msg) {
    }
}
