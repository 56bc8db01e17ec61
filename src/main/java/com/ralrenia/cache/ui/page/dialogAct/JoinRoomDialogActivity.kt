/*
 * Asks the user to accept an admin invitation to a chat room, with the topic taken from "title"
 * and the room from "id". Confirm reports acceptance with joinToRoom(roomId, 1) and then enters
 * the room with joinRoom. Reject reports joinToRoom(roomId, 0) and closes. The dialog cannot be
 * dismissed any other way.
 */
package com.ralrenia.cache.ui.page.dialogAct

import android.app.Activity
import android.os.Bundle
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.Tips2BtnDialog
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.net.chat.WebSocketMsgUtils

class JoinRoomDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_pay)
        showDialogView()
    }

    private fun showDialogView() {
        intent.extras?.apply {
            val topicName = getString("title")
            // getInt gives 0 when the key is missing, so the let block below always runs.
            val id = getInt("id")
            showJoinRoomDialog(topicName, id)
        }
    }

    public fun showJoinRoomDialog(topicName: String?, roomId: Int?) {
        roomId?.let {
            val tip2BtnDialog = Tips2BtnDialog(
                this,
                "提示", "管理员邀请你加入聊天室\n" +
                        "话题：${topicName}"
            )
            tip2BtnDialog.show()
            tip2BtnDialog.setCancelable(false)
            tip2BtnDialog.setCanceledOnTouchOutside(false)
            tip2BtnDialog.setConfirmText("立即加入")
            tip2BtnDialog.setCancelText("拒绝")

            tip2BtnDialog.setOnConfirmListener {
                // If the acceptance call fails, a retry toast shows and the dialog stays open. The
                // dialog closes only when both calls return true.
                if (WebSocketMsgUtils.joinToRoom(roomId, 1)) {
                    if (WebSocketMsgUtils.joinRoom(roomId)) {
                        tip2BtnDialog.dismiss()
                        finish()
                    }
                } else {
                    ToastUtil.show(PlayerApplication.appContext, "请稍后再试")
                }
            }
            tip2BtnDialog.setonCancelListener {
                WebSocketMsgUtils.joinToRoom(roomId, 0)
                finish()
                tip2BtnDialog.dismiss()
            }
        }
    }
}
