/*
 * Opens the restart-app dialog through ActivityHelper when a broadcast's action equals
 * ACTION_RESTART_TAG, and ignores every other action.
 */
package com.ralrenia.cache.tools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralrenia.cache.common.ActivityHelper

class RestartAppBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Declared as var, so changing it at runtime changes which action onReceive matches.
         */
        var ACTION_RESTART_TAG = "RestartAppBroadcast"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_RESTART_TAG -> {
                ActivityHelper.goRestartAppDialogActivity()
            }
        }
    }

}
