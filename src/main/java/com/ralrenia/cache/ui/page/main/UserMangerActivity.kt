/*
 * A profile screen shows the logged-in member's avatar, nickname, account, sex and phone from the
 * app-wide user info and lets each be changed. Every edit goes to the server through
 * RetrofitFactory on an IO-to-main Rx chain. On success, the shared user info is changed, handed
 * back to setUserInfo and redrawn, and UpdateMineUiEvent is posted. An avatar goes from a bottom
 * dialog through a permission request, a single EasyPhotos pick, a square UCrop and
 * onActivityResult to a multipart upload, then the member's info is reloaded. Logout closes the
 * chat socket, switches to a visitor auth and finishes the screen.
 */
package com.ralrenia.cache.ui.page.main

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.Auth
import com.renmetor.frame.bean.UpdateMineUiEvent
import com.renmetor.frame.bean.UpdateUserClearInfoEvent
import com.renmetor.frame.bean.UpdateUserLocalDataEvent
import com.renmetor.frame.bean.UserInfo
import com.renmetor.frame.common.Glides
import com.renmetor.frame.dialog.UserSelectBottomDialog
import com.renmetor.frame.utils.GlideEngine
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.BindPhoneEvent
import com.ralrenia.cache.bean.UpdateAvatarResult
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.net.chat.WebSocketMsgUtils
import com.ralrenia.cache.ui.page.mine.pwd.SetAccountPwdActivity
import com.yalantis.ucrop.UCrop
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 账号管理: avatar, nickname, sex, password, phone binding and log out for a logged-in member.
 */
class UserMangerActivity : BaseActivity() {

    /**
     * Created once in initClick and reused for each avatar tap; the photo callback dismisses it.
     */
    private var userDialog: UserSelectBottomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_manger)
        initToolbarStatus()
        setToolBarTitle("账号管理")
        // Registration lasts until onDestroy, so a phone bound elsewhere redraws this screen
        // through onBindPhoneEvent.
        EventBus.getDefault().register(this)
        showUserInfo()
        initClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * It reads only the shared user info, so it can run again after any change to redraw every
     * row. An empty mobile shows as unbound.
     */
    private fun showUserInfo() {
        val userInfo = PlayerApplication.appContext.userInfo
        Glides.loadCircleImage(userInfo.avatar, findViewById(R.id.iv_user_avatar), R.drawable.ic_head_l)
        findViewById<TextView>(R.id.tv_user_nick).text = userInfo.nick_name
        findViewById<TextView>(R.id.tv_user_account).text = userInfo.account
        // sex 2 is female, 0 is unset and any other value is male, as on the mine tab.
        findViewById<TextView>(R.id.tv_user_sex).text = when (userInfo.sex) {
            0 -> "未设置"
            2 -> "女"
            else -> "男"
        }
        findViewById<TextView>(R.id.tv_user_phone).text =
            if (TextUtils.isEmpty(userInfo.mobile)) "未绑定" else userInfo.mobile
    }

    private fun initClick() {
        userDialog = UserSelectBottomDialog(this, 2)
        // Only a choice equal to the album string opens the album; anything else opens the camera.
        userDialog?.setOnSelectListener { source ->
            choose(source == getString(R.string.select_album))
        }
        findViewById<ImageView>(R.id.iv_user_avatar).setOnClickListener { userDialog?.show() }
        findViewById<TextView>(R.id.tv_user_nick).setOnClickListener { editNickName() }
        findViewById<TextView>(R.id.tv_user_sex).setOnClickListener { editSex() }
        findViewById<TextView>(R.id.tv_user_signature).setOnClickListener { ActivityHelper.jumpMySignatureFragment(this) }
        findViewById<TextView>(R.id.tv_user_pwd).setOnClickListener {
            ActivityHelper.jumpToActivity(this, SetAccountPwdActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_user_phone).setOnClickListener {
            // Only an account without a phone can bind one here.
            if (TextUtils.isEmpty(PlayerApplication.appContext.userInfo.mobile)) {
                ActivityHelper.jumpBindPhone(this, 0)
            }
        }
        findViewById<TextView>(R.id.tv_user_logout).setOnClickListener {
            val dialog = ConfirmDialog(this, "确定退出登录?")
            dialog.show()
            dialog.setOnConfirmListener {
                dialog.dismiss()
                logout()
            }
        }
    }

    private fun choose(album: Boolean) {
        // Both the album and the camera path ask for storage and camera together. If either is
        // refused, only a toast is shown.
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    val callback = object : SelectCallback() {
                        override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                            userDialog?.dismiss()
                            // Only the first photo is used. An empty result leaves the avatar
                            // unchanged.
                            if (photos.isNotEmpty()) startCropImg(photos[0].path)
                        }
                    }
                    // The album builder gets the Glide engine to load its thumbnails; the camera
                    // builder takes none.
                    val builder = if (album) EasyPhotos.createAlbum(this@UserMangerActivity, true, GlideEngine.getInstance())
                    else EasyPhotos.createCamera(this@UserMangerActivity)
                    builder.setCount(1)
                        .setGif(false)
                        .setFileProviderAuthority("$packageName.fileProvider")
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(callback)
                }

                override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                    ToastUtil.show(this@UserMangerActivity, "请打开相机和存储权限")
                }
            })
            .request()
    }

    private fun startCropImg(path: String) {
        // A timestamped name in the cache dir keeps each crop apart from earlier ones.
        val out = File(cacheDir, "avatar_${System.currentTimeMillis()}.png")
        // The crop comes back in onActivityResult under UCrop's request code.
        UCrop.of(Uri.fromFile(File(path)), Uri.fromFile(out))
            .withAspectRatio(1f, 1f)
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop that has data is uploaded, using the output file chosen in
        // startCropImg. An error toast is shown for any request code; a plain cancel does nothing.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            UCrop.getOutput(data)?.path?.let { uploadAvatar(it) }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtil.show(this, "请重新选择图片上传")
        }
    }

    private fun uploadAvatar(path: String) {
        val file = File(path)
        // The file is sent under the form name file, with a media type built from its suffix by
        // StringUtil.
        val part = MultipartBody.Part.createFormData(
            "file", file.name, file.asRequestBody("image/${StringUtil.getFileSuffix(path)}".toMediaType())
        )
        RetrofitFactory.getInstance().updateAvatar(part)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<UpdateAvatarResult?>(this, true) {
                // The upload's answer is not read; the new avatar arrives with the reloaded member
                // info.
                override fun onHandleSuccess(t: UpdateAvatarResult?) {
                    ToastUtil.show(this@UserMangerActivity, "头像修改成功")
                    reloadUserInfo()
                }
            })
    }

    /***The new avatar address comes with the member's info.*/
    private fun reloadUserInfo() {
        RetrofitFactory.getInstance().mineData()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<UserInfo?>(this, false) {
                // A null answer keeps the old info, but saveUserInfo still redraws the screen and
                // posts the refresh.
                override fun onHandleSuccess(t: UserInfo?) {
                    if (t != null) PlayerApplication.appContext.setUserInfo(t)
                    saveUserInfo()
                }
            })
    }

    private fun editNickName() {
        val editText = EditText(this)
        editText.setText(PlayerApplication.appContext.userInfo.nick_name)
        AlertDialog.Builder(this)
            .setTitle("修改昵称")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val name = editText.text.toString().trim()
                // The trimmed name is checked for emptiness first, then for emoji; only a name
                // that passes both is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, "昵称不能为空")
                } else if (StringUtil.containsEmoji(name)) {
                    ToastUtil.show(this, getString(R.string.contain_emoji))
                } else {
                    updateNickName(name)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun updateNickName(name: String) {
        RetrofitFactory.getInstance().updateNickName(name)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(this, true) {
                override fun onHandleSuccess(t: Any?) {
                    // The shared info changes only after the server accepts, so a failed call
                    // leaves the screen as it was.
                    PlayerApplication.appContext.userInfo.nick_name = name
                    saveUserInfo()
                    ToastUtil.show(this@UserMangerActivity, "昵称修改成功")
                }
            })
    }

    private fun editSex() {
        // The item index plus one is sent as the sex: 男 at index 0 gives 1 and 女 at index 1 gives
        // 2, matching how showUserInfo reads it.
        AlertDialog.Builder(this)
            .setTitle("修改性别")
            .setItems(arrayOf("男", "女")) { _, which -> updateSex(which + 1) }
            .show()
    }

    private fun updateSex(sex: Int) {
        RetrofitFactory.getInstance().updateSex(sex.toString())
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any?>(this, true) {
                override fun onHandleSuccess(t: Any?) {
                    PlayerApplication.appContext.userInfo.sex = sex
                    saveUserInfo()
                    ToastUtil.show(this@UserMangerActivity, "性别修改成功")
                }
            })
    }

    /**
     * The in-place edited object is handed back to setUserInfo, this screen is redrawn and other
     * screens get UpdateMineUiEvent.
     */
    private fun saveUserInfo() {
        PlayerApplication.appContext.setUserInfo(PlayerApplication.appContext.userInfo)
        showUserInfo()
        EventBus.getDefault().post(UpdateMineUiEvent())
    }

    /**
     * The server ends the member session and answers a visitor identity, which becomes the app's
     * auth; without one the stored visitor auth is used.
     */
    private fun logout() {
        RetrofitFactory.getInstance().loginout()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Auth?>(this, true) {
                override fun onHandleSuccess(t: Auth?) {
                    // The chat socket closes before the identity changes.
                    WebSocketMsgUtils.close()
                    // Only a returned auth that has a token replaces the stored visitor auth.
                    // Either way, the stored visitor auth, if any, becomes the app's auth.
                    if (t != null && !TextUtils.isEmpty(t.token)) {
                        AppSPUtils.putVisitorAuth(t)
                    }
                    AppSPUtils.getVisitorAuth()?.let { PlayerApplication.appContext.setAuth(it) }
                    // The member's info is cleared and two events tell other screens to drop
                    // member data before this screen finishes.
                    PlayerApplication.appContext.clearUserInfo()
                    EventBus.getDefault().post(UpdateUserClearInfoEvent())
                    EventBus.getDefault().post(UpdateUserLocalDataEvent())
                    ToastUtil.show(this@UserMangerActivity, "已退出登录")
                    finish()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindPhoneEvent(event: BindPhoneEvent) {
        showUserInfo()
    }
}
