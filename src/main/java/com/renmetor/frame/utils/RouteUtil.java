/*
 * Wraps ARouter navigation: each constant is a route path string, and each static method builds a
 * request for one path, attaches any extras and calls navigation(). The receiving screens read the
 * extras by the exact string keys used here, so a key renamed on one side alone is no longer
 * delivered.
 */
package com.renmetor.frame.utils;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouteUtil {


    public static final String NO_NETWORK_DIALOG_ACTIVITY = "/app/NoNetworkDialogActivity";

    public static final String LOCAL_VIDEO_PLAY = "/app/LocalVideoPlayActivity";

    public static final String PATH_LOGIN = "/app/LoginKmActivity";


    public static final String PATH_RECHARGE = "/app/RechargeActivity";

    public static final String PATH_USER_MANAGER = "/app/UserMangerActivity";

    public static final String PATH_RECHARGE_HISTORY = "/app/RechargeHistoryActivity";

    public static final String PATH_RECHARGE_NOTICE_DIALOG = "/app/NoticeDialogActivity";


    public static final String SHORT_VIDEO_FRAGMENT = "/app/ShortVideoFragment";


    /**
     * 跳转到无网络连接dialog
     */
    public static void forwardNoNetworkDialogActivity() {
        ARouter.getInstance().build(NO_NETWORK_DIALOG_ACTIVITY).navigation();
    }

    public static void forwardLogin() {
        // Only this route adds FLAG_ACTIVITY_NEW_TASK to the launch flags.
        ARouter.getInstance().build(PATH_LOGIN).withFlags(FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 跳转到本地播放地址
     *
     * @param path
     */
    public static void forwardLocalVideoPlay(String path, String title, String cover, boolean needRotate) {
        // Passes four extras under the keys "path", "title", "cover" and "needRotate", which the
        // player screen must read by the same names.
        ARouter.getInstance().build(LOCAL_VIDEO_PLAY).withString("path", path)
                .withString("title", title).withString("cover", cover).withBoolean("needRotate", needRotate).navigation();
    }

    /**
     * 通过ARouter直接路由转发
     *
     * @param path
     */
    public static void forward(String path) {
        // Navigates to whatever path is given, with no extras; the path must match a route ARouter
        // knows, or no target is found.
        ARouter.getInstance().build(path).navigation();
    }


    /**
     * 去充值页面
     */
    public static void forwardReCharge() {
        ARouter.getInstance().build(PATH_RECHARGE).navigation();
    }


    /**
     * 进入用户页面
     */
    public static void forwardUserManager() {
        ARouter.getInstance().build(PATH_USER_MANAGER).navigation();
    }


    /**
     * 充值历史记录
     */
    public static void forwardRechargeHistory() {
        ARouter.getInstance().build(PATH_RECHARGE_HISTORY).navigation();
    }

    /**
     * 跳转充值结果弹框
     */
    public static void forwardRechargeDialog(String content, String btnText, int type) {
        // The dialog gets "content" and "btnText" as strings and "type" as an int.
        ARouter.getInstance().build(PATH_RECHARGE_NOTICE_DIALOG).withString("content", content).withString("btnText", btnText).withInt("type", type).navigation();
    }


    /**
     * 获取shortVideo的实例
     */
    public static Fragment getShortVideoFragment() {
        // For a fragment route, navigation() returns a new instance instead of starting a screen;
        // the cast assumes the target is an androidx Fragment.
        return (Fragment) ARouter.getInstance().build(SHORT_VIDEO_FRAGMENT).navigation();
    }

    /**
     * 录制短视频
     */
    public static void videoRecord(Activity activity, int requestCode) {

    }

}
