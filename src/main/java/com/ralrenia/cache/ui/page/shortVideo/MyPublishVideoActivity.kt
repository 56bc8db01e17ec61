/*
 * Shows the user's own short videos in a pull-to-refresh list under a cover image, and lets the
 * user pin, delete, edit, preview or publish videos and replace the cover. getMyShortVideo loads
 * both the list and the cover; it runs at start, on pull-to-refresh, after a pin, and when the
 * publish or edit screen returns RESULT_OK under request code 0x0B. Replacing the cover is a
 * chain: the bottom dialog picks album or camera, choose asks for permissions and opens the
 * picker, startCropImg opens a square UCrop screen, onActivityResult passes the cropped file to
 * upload, and uploadCover saves the returned server path. The dialog and popUpWindow fields are
 * shared between item-click callbacks and the network callbacks that dismiss them.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.base.BaseApplication
import com.renmetor.frame.bean.ClickNum
import com.renmetor.frame.bean.ShortVideoBean
import com.renmetor.frame.bean.UserAvatar
import com.renmetor.frame.bean.VideoLocalBean
import com.renmetor.frame.common.Glides
import com.renmetor.frame.dialog.UserSelectBottomDialog
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.GlideEngine
import com.renmetor.frame.utils.MD5Utils
import com.renmetor.frame.utils.RouteUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SecuritySHA1Utils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.ralrenia.cache.R
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.tools.UploadUtil
import com.ralrenia.cache.tools.startSingleFragmentActivity
import com.ralrenia.shortvideo.common.MyShortVideoAdapter
import com.ralrenia.shortvideo.dc.ActionStatus
import com.ralrenia.shortvideo.dc.MyShortVideoBean
import com.ralrenia.shortvideo.dc.MyShortVideoData
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.dc.UpLoadVideoResult
import com.ralrenia.shortvideo.dc.UpdateCover
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import com.ralrenia.shortvideo.ui.widget.VideoEditPopupWindow
import com.yalantis.ucrop.UCrop

import kotlinx.android.synthetic.main.activity_my_publish_video.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.File
import java.util.UUID

class MyPublishVideoActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Created in onCreate and bound to rvVideos; child clicks in its rows come back to
     * onItemChildClick.
     */
    var adapter: MyShortVideoAdapter? = null
    /**
     * Set when an edit icon is clicked and reset to null by its dismiss listener, so topVideo's
     * dismiss call has no effect once the popup is already closed.
     */
    var popUpWindow: VideoEditPopupWindow? = null
    /**
     * Its selection is compared with the select_album text: a match opens the album, and any other
     * choice opens the camera.
     */
    var userDialog: UserSelectBottomDialog? = null

    /**
     * Passed inverted to each ShortVideoObserver in getMyShortVideo. It is set to true on the
     * first pull-to-refresh and never reset, so every later load also passes false.
     */
    private var isRefresh = false

    /**
     * Holds the most recent confirm dialog. Each pin or delete click replaces it, and the network
     * callbacks dismiss whichever dialog is current at that moment.
     */
    var dialog: ConfirmDialog? = null

    /**
     * Local path of the cropped cover. onActivityResult sets it before upload starts, and
     * uploadCover reads it to show the new image once the server accepts it.
     */
    var originPath: String = ""

    companion object {
        private var TAG: String? = "ShortVideoPublishActivity"

        private const val DIR_NAME = "KuMi"
        /**
         * Values compared against item.status in onItemChildClick.
         */
        private const val VERIFY_FAIL = 0
        private const val VERIFY_SUCCESS = 1
        private const val VERIFY_ING = 2
        private const val VIDEO_ING = 3
        /**
         * Resolved once, when the companion object is first initialised.
         */
        private val pathDCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath

        /**
         * Folder for crop output files; getNewFile creates it on first use.
         */
        val CAMERA_IMAGE_PATH = "$pathDCIM/$DIR_NAME/camera/"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_publish_video)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .titleBar(findViewById<Toolbar>(R.id.toolbar))
            .init()

        adapter = MyShortVideoAdapter()
        rvVideos.layoutManager = LinearLayoutManager(this)
        adapter?.bindToRecyclerView(rvVideos)
        adapter?.setOnItemChildClickListener(this)
        userDialog = UserSelectBottomDialog(this, 2)

        ivCover.setOnClickListener {
            userDialog?.show()
        }
        // finishRefresh is called on both the success path and the error path of getMyShortVideo,
        // so the refresh indicator always stops.
        mRefresh.setOnRefreshListener {
            isRefresh = true
            getMyShortVideo()
        }
        tvPublish.setOnClickListener {
            // Visitors go to login and never reach the publish screen.
            if (BaseApplication.appContext.isVisitor) {
                RouteUtil.forwardLogin()
            } else {
                // Uses request code 0x0B, the same code as the edit flow, so onActivityResult
                // reloads the list when either screen returns RESULT_OK.
                startActivityForResult(
                    Intent(
                        this@MyPublishVideoActivity,
                        ShortVideoPublishActivity::class.java
                    ), 0x0B
                )

            }
        }

        // The option is matched by its displayed text, not by an id.
        userDialog?.setOnSelectListener { source ->
            if (source == getString(R.string.select_album)) {
                choose(0)
            } else {
                choose(1)
            }
        }

        getMyShortVideo()
        // Publish button visibility is set once here from the stored upload config and is not
        // refreshed later.
        setShowPublishBtn(UploadUtil.getUploadConfig())

    }

    /**
     * The button is shown only when the config is non-null, uploading_config is non-null with
     * status 1, and is_uploading is 1. Example: status 1 with is_uploading 0 gives GONE, and a
     * null config also gives GONE.
     */
    private fun setShowPublishBtn(uploadConfig: UpLoadLimit?) {
        val uploadingConfig = uploadConfig?.uploading_config
        val status = uploadConfig != null && uploadingConfig != null && uploadingConfig.status == 1
        if (status) {
            if (uploadConfig?.is_uploading == 1) {
                tvPublish.visibility = View.VISIBLE
            } else {
                tvPublish.visibility = View.GONE
            }
        } else {
            tvPublish.visibility = View.GONE
        }
    }

    private fun choose(type: Int) {
        // onGranted runs only when every requested permission is granted. If any is denied,
        // onDenied shows a toast and no picker opens.
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    if (type == 0) {
                        // Album picker limited to one non-GIF image; photos[0] is therefore the
                        // only selection. It goes straight to cropping, and the source dialog is
                        // dismissed afterwards.
                        EasyPhotos.createAlbum(this@MyPublishVideoActivity, true, GlideEngine.getInstance())
                            .setCount(1)
                            .setGif(false)
                            .setFileProviderAuthority(packageName + ".fileProvider")
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .start(object : SelectCallback() {
                                override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                                    startCropImg(photos[0].path)
                                    userDialog?.dismiss()
                                }
                            })
                    } else {
                        // Camera capture follows the same single-image settings and hands the shot
                        // to the crop step in the same way.
                        EasyPhotos.createCamera(this@MyPublishVideoActivity)
                            .setCount(1)
                            .setGif(false)
                            .setFileProviderAuthority(packageName + ".fileProvider")
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .start(object : SelectCallback() {
                                override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                                    startCropImg(photos[0].path)
                                    userDialog?.dismiss()
                                }
                            })
                    }
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    ToastUtil.show(this@MyPublishVideoActivity, "请打开相机和存储权限")
                }

            })
            .request()
    }

    /**
     * Fetches the user's videos and cover, then replaces the adapter data entirely instead of
     * appending.
     */
    fun getMyShortVideo() {
        RetrofitVideoFactory.getInstance()
            .getMyVideo()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<MyShortVideoBean>(this@MyPublishVideoActivity, !isRefresh) {
                override fun onHandleSuccess(bean: MyShortVideoBean) {
                    mRefresh.finishRefresh()
                    Glides.loadImage(ivCover, bean.cover_picture ?: "")
                    // A null cover_picture is passed as an empty string. This second call adds
                    // CenterCrop and the short_video_top_bg placeholder.
                    Glides.loadCoverImage(ivCover, bean.cover_picture ?: "", R.drawable.short_video_top_bg, CenterCrop())
                    val list = bean.video
                    // An empty list clears the earlier rows and installs the empty view.
                    if (list.isNotEmpty()) {
                        adapter?.setNewData(list)
                    } else {
                        adapter?.setNewData(list)
                        adapter?.setEmptyView(CommonUtil.getEmptyViewShortVideo(this@MyPublishVideoActivity, rvVideos))
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    mRefresh.finishRefresh()
                }

            })

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // The row is read from this activity's adapter by position, not from the adapter
        // parameter.
        val item = this.adapter?.getItem(position)!!
        when (view.id) {
            R.id.ivEdit -> {
                // The popup receives the row's current is_top and status values.
                popUpWindow = VideoEditPopupWindow(this,
                    item.is_top, item.status,
                    object : VideoEditPopupWindow.OnListItemClickListener {
                        override fun onTopClick(type: Int) {
                            // The question depends on the current state: is_top 1 asks to cancel
                            // the pin, and any other value asks to pin. The popup closes at once,
                            // while the dialog stays open until topVideo finishes.
                            dialog = ConfirmDialog(
                                this@MyPublishVideoActivity, if (item.is_top == 1) getString(R.string.cancel_top_sure)
                                else getString(R.string.top_sure)
                            )
                            dialog?.show()
                            dialog?.setOnConfirmListener {
                                topVideo(item)
                            }
                            popUpWindow?.dismiss()
                        }

                        override fun onDeleteClick() {
                            dialog = ConfirmDialog(this@MyPublishVideoActivity, getString(R.string.delete_sure))
                            dialog?.show()
                            dialog?.setOnConfirmListener {
                                // The position captured at click time is the one deleteVideo
                                // removes.
                                deleteVideo(item, position)
                            }
                            popUpWindow?.dismiss()
                        }

                        override fun onEditClick() {
                            val intent = Intent(this@MyPublishVideoActivity, ShortVideoPublishActivity::class.java)
                            // For rows that failed review, url_path is passed unchanged. Otherwise
                            // it is prefixed with the stored upload base and "/". Example:
                            // url_path "v/a.mp4" becomes base + "/v/a.mp4".
                            if (item.status == VERIFY_FAIL) {
                                intent.putExtra("urlPath", item.url_path)
                            } else {
                                intent.putExtra("urlPath", AppSPUtils.getUpLoadUrl() + "/" + item.url_path)
                            }
                            intent.putExtra("img", item.video_img)
                            intent.putExtra("title", item.name)
                            // video_time is converted to Int before being put into the extra.
                            intent.putExtra("videoTime", item.video_time.toInt())
                            intent.putExtra("address",item.address)
                            intent.putExtra("videoId",item.id)
                            // Uses the same request code as publish, so a successful edit also
                            // triggers a list reload.
                            startActivityForResult(intent,0x0B)
                        }

                    })
                // The popup is anchored below the clicked edit icon.
                popUpWindow?.showAsDropDown(view)
                popUpWindow?.setOnDismissListener {
                    popUpWindow = null
                }
            }

            R.id.publishImage->{
                // Builds the playback URL from the row's status. VERIFY_SUCCESS uses url_path as
                // it is. VERIFY_ING keeps url_path only when it starts with "http" and otherwise
                // prefixes the upload base. Every other status is always prefixed.
                val videoUrl = when (item.status) {
                    VERIFY_SUCCESS -> {
                        item.url_path ?: ""
                    }
                    VERIFY_ING -> {
                        if (item.url_path!!.startsWith("http")){
                            item.url_path ?: ""
                        }else{
                            RetrofitVideoFactory.getUpLoadUrl() + "/" + item.url_path
                        }
                    }
                    else -> {
                        RetrofitVideoFactory.getUpLoadUrl() + "/" + item.url_path
                    }
                }

                // A single-entry list is built for the player. The two flags just before the final
                // true are true for every status except VERIFY_SUCCESS, and the avatar is taken
                // from the current user's info.
                val list: MutableList<ShortVideoBean> = ArrayList()
                list.add(
                    ShortVideoBean(
                        0, 0, 0, item.id, item.user_id, item.nick_name,
                        item.address, "", item.name, item.video_time, item.video_img ?: "", videoUrl, 0, 0,
                        ClickNum(item.like, item.comment),
                        UserAvatar(BaseApplication.appContext.getUserInfo().avatar),
                        false,
                        if (item.status==VERIFY_SUCCESS) false else true,
                        if (item.status==VERIFY_SUCCESS) false else true,
                        true
                    )
                )
                // The bean, with index 0, is handed to ShortVideoFragment under the key "data",
                // and the clicked view is passed along as well.
                val bean = VideoLocalBean(0, list)
                startSingleFragmentActivity(this@MyPublishVideoActivity, ShortVideoFragment(), 0, "data" to bean, view)
            }
        }
    }

    /**
     * The server's reply decides the new pin state: status 1 sets is_top to 1, and any other value
     * sets it to 0. The list is redrawn locally, and then a full reload follows.
     */
    private fun topVideo(item: MyShortVideoData) {
        RetrofitVideoFactory.getInstance()
            .topVideo(item.id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<ActionStatus>(this@MyPublishVideoActivity, true) {
                override fun onHandleSuccess(bean: ActionStatus) {
                    if (bean.status == 1) {
                        item.is_top = 1
                    } else {
                        item.is_top = 0
                    }
                    adapter?.notifyDataSetChanged()
                    popUpWindow?.dismiss()
                    // On both success and error the confirm dialog is closed, so it never stays
                    // open after the request ends.
                    dialog?.dismiss()
                    getMyShortVideo()
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    dialog?.dismiss()
                }

            })
    }

    /**
     * Removes the row at the position captured when the delete was chosen. When the last row is
     * removed, the empty view is installed, matching what getMyShortVideo does for an empty list.
     */
    private fun deleteVideo(item: MyShortVideoData, position: Int) {
        RetrofitVideoFactory.getInstance()
            .deleteVideo(item.id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<Any>(this@MyPublishVideoActivity, true) {
                override fun onHandleSuccess(bean: Any) {
                    adapter?.remove(position)
                    dialog?.dismiss()
                    if (adapter?.data.isNullOrEmpty()) {
                        adapter?.setEmptyView(
                            CommonUtil.getEmptyViewShortVideo(this@MyPublishVideoActivity, rvVideos)
                        )
                    }
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    dialog?.dismiss()
                }

            })
    }

    /**
     * Crops the picked image to a 1:1 ratio into a fresh file; the result comes back through
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    fun startCropImg(url: String) {
        //设置 原始图片 和 裁剪后保存图片的 Uri
        val uCrop = UCrop.of(Uri.fromFile(File(url)), Uri.fromFile(getNewFile()))
        //设置固定宽高比
        uCrop.withAspectRatio(1f, 1f)
        uCrop.start(this)
    }

    /**
     * 生成以时间戳命名的图片文件
     */
    private fun getNewFile(): File {
        // mkdirs creates any missing parent folders under DCIM.
        val pathFile = File(CAMERA_IMAGE_PATH)
        if (!pathFile.exists()) {
            pathFile.mkdirs()
        }
        // The name is the current time in milliseconds plus ".png". Example: 1234 gives
        // "1234.png".
        return File(pathFile, "${System.currentTimeMillis().toString()}.png")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UCrop.REQUEST_CROP is the request code UCrop uses for its crop screen. This branch is
        // checked before the publish/edit result, so a finished crop always goes to upload.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) { //裁剪回调
            // The output Uri is a file Uri, so its path is the local path of the cropped image.
            val resultUri = UCrop.getOutput(data!!)
            val path = resultUri?.path!!
            originPath = path
            upload(path)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtil.show(this, "请重新选择图片上传")
        } else if(requestCode == 0x0B && resultCode == RESULT_OK){
            getMyShortVideo()
        }
    }

    /**
     * Uploads the cropped image as a multipart form with signed query parameters, then passes the
     * stored path on to uploadCover.
     */
    private fun upload(path: String) {
        val params: HashMap<String, String> = HashMap()
        val strings = UUID.randomUUID().toString()
        val time = CommonUtil.getCurrentDateStr()
        val list = arrayOf(strings, "YOUR_SIGN_KEY", time)
        // The signature sorts three values (a random UUID, the sign key and the current date
        // string) as strings and joins them without separators. It applies SHA-1 and then MD5 and
        // uppercases the result. Example of the ordering: "b", "c", "a" join to "abc".
        val str = MD5Utils.encrypt32(SecuritySHA1Utils.shaEncode(list.sorted().joinToString("")))
        val videoSign = str.uppercase()
        params["strings"] = strings
        params["time"] = time
        params["videosign"] = videoSign
        // The MIME type is "image/" followed by whatever StringUtil.getFileSuffix returns for the
        // path.
        val contentType = "image/" + StringUtil.getFileSuffix(path) + ";charset=utf-8"
        // Form field "file" uses the full local path as its filename.
        val multipartBody = MultipartBody.Part.createFormData(
            "file", path,
            File(path).asRequestBody(contentType.toMediaType())
        )
        // Plain-text part sent alongside the file with the value "imgs".
        val mark = "imgs".toRequestBody("text/plain;charset=utf-8".toMediaType())
        RetrofitVideoFactory.getFileInstance()
            .uploadShortVideoOss(params, mark, multipartBody)
            .compose(RxHelper.observableIO2Main(this@MyPublishVideoActivity))
            .subscribe(object : ShortVideoObserver<UpLoadVideoResult>(this@MyPublishVideoActivity, true) {
                override fun onHandleSuccess(t: UpLoadVideoResult) {
                    // The server's src value, not the local path, is what the cover update stores.
                    uploadCover(t.src)
                }

                override fun onHandleError(msg: String?) {
                    super.onHandleError(msg)
                    ToastUtils.showLong(R.string.upload_fail)
                    // Only an error whose message matches the network-unavailable text triggers
                    // UploadUtil.getUploadUrl. Every other error just shows the upload-failed
                    // toast.
                    if (msg.equals(getString(R.string.net_work_unavailable))) {
                        UploadUtil.getUploadUrl(this@MyPublishVideoActivity)
                    }
                }
            })
    }

    /**
     * Saves the uploaded path as the user's cover. On success it shows the local cropped file from
     * originPath instead of reloading the cover from the server; errors are left to the base
     * observer.
     */
    fun uploadCover(path: String) {
        RetrofitVideoFactory.getInstance()
            .updateCover(path)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<UpdateCover>(this@MyPublishVideoActivity, true) {
                override fun onHandleSuccess(bean: UpdateCover) {
                    ToastUtil.show(this@MyPublishVideoActivity, getString(R.string.upload_success))
                    Glides.loadImg(ivCover, originPath)
                }
            })
    }

}
