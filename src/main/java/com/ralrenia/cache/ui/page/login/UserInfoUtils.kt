/*
 * Applies a fetched profile to the application: it always stores the auth and, when a profile is
 * present, saves it, opens the chat WebSocket and, unless bind_ob is 1, sends the user to
 * LoginObActivity with type 2.
 */
package com.ralrenia.cache.ui.page.login

import android.app.Activity
import android.os.Bundle

import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UserInfo
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.chat.WebSocketMsgUtils

object UserInfoUtils {
    fun setUserInfo(t: UserInfo?,activity: Activity) {
        // The auth is replaced even for a null profile, and then becomes two nulls.
        PlayerApplication.appContext.setAuth(Auth(t?.userId, t?.token))
        t?.let {
            PlayerApplication.appContext.setUserInfo(t)
            // 登录后连接聊天 (logging out closes it)
            WebSocketMsgUtils.connect()

            if (t.bind_ob != 1) {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                ActivityHelper.jumpToActivity(activity, LoginObActivity::class.java, bundle)
            }

        }
    }

}
