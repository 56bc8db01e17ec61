/*
 * Runs the screen for publishing a short video: the user picks a video from the album or records
 * one with the system camera, types a title and submits it. onCreate wires the listeners in
 * initView, then getIntentParams may switch to edit mode, then requestLimit loads the server's
 * title, size and duration limits into the fields the checks read. The fields path, isEdit,
 * videoTime and mAddress are shared by all steps, and showPath and showDefault switch the layout
 * between preview and picker while enabling or greying the submit text. Submitting runs
 * checkUploadFile and then publishVideo. A new video goes through two calls: upload sends the file
 * to the file endpoint and uploadServer registers the returned src. An edited video goes through
 * one call, editUpload.
 */
package com.ralrenia.cache.ui.page.shortVideo

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Constants
import com.renmetor.frame.common.FileRequestBody
import com.renmetor.frame.common.Glides
import com.renmetor.frame.common.addTextChangedListener
import com.renmetor.frame.dialog.UserSelectBottomDialog
import com.renmetor.frame.utils.AppLogs
import com.renmetor.frame.utils.CommonUtil
import com.renmetor.frame.utils.FileUtil
import com.renmetor.frame.utils.GlideEngine
import com.renmetor.frame.utils.MD5Utils
import com.renmetor.frame.utils.OkHttpUtil
import com.renmetor.frame.utils.RouteUtil
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.SecuritySHA1Utils
import com.renmetor.frame.utils.SpUtil
import com.renmetor.frame.utils.StringCallback
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.ralrenia.cache.R
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.tools.UploadUtil
import com.ralrenia.shortvideo.common.LocationUtil
import com.ralrenia.shortvideo.dc.UpLoadConfig
import com.ralrenia.shortvideo.dc.UpLoadLimit
import com.ralrenia.shortvideo.dc.UpLoadVideoResult
import com.ralrenia.shortvideo.net.RetrofitVideoFactory
import com.ralrenia.shortvideo.net.ShortVideoObserver
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_short_video_publish.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class ShortVideoPublishActivity : BaseActivity() {
    companion object {
        private var TAG = ShortVideoPublishActivity::class.java.simpleName
        /**
         * Computed once, when the companion object is first initialized, so every recording in the
         * same process reuses this path; recordVideo writes to it and onActivityResult reads it
         * back.
         */
        private val FILENAME = FileUtil.getFilePath() + System.currentTimeMillis() + ".mp4"
    }


    /**
     * Content URI of the video picked from the album, set together with path in chooseVideo.
     */
    internal var fileUri: Uri? = null
    /**
     * True when the screen was opened with extras; path then holds a server-relative path rather
     * than a local file, which changes the checks, the thumbnail URL and the publish call.
     */
    private var isEdit = false
    internal var userDialog: UserSelectBottomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_publish)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
        getIntentParams()
        requestLimit()

    }

    /**
     * File size as returned by FileUtil.FormatFileSize, compared against the MB limits in
     * checkUploadFile.
     */
    private var videoSize = 0.0
    /**
     * Duration from CommonUtil.getLocalVideoDuration, or from the intent in edit mode; it is sent
     * to the server and is part of the thumbnail cache key.
     */
    internal var videoTime = 0
    private var videoId = ""
    internal var mAddress = ""
    /**
     * Empty means no video is chosen, and both the submit guard and the title listener test for
     * that.
     */
    internal var path = ""

    private fun getIntentParams() {
        // Any extras at all switch the screen into edit mode. Recording or picking a new video later sets
        // isEdit back to false.
        if ((intent.extras) != null) {
            isEdit = true
            intent?.apply {
                videoId = getStringExtra("videoId") ?: ""
                path = getStringExtra("urlPath") ?: ""
                val title = getStringExtra("title") ?: ""
                videoTime = getIntExtra("videoTime", 0)
                mAddress = getStringExtra("address") ?: ""

                // setText fires the afterTextChanged listener registered in initView, which runs
                // before this method; path is already assigned, so a title of at least minTitles
                // characters enables submit here. minTitles still holds its default, because
                // requestLimit runs after this.
                tvContent.setText(title)
                tvAddress.text = mAddress
                // Puts the cursor after the prefilled title.
                tvContent.setSelection(title.length)
                cbLocation.isChecked = !TextUtils.isEmpty(mAddress)
                showPath()
            }
        }
    }

    /**
     * Asks for location permission and turns the first location fix into an address shown in
     * tvAddress; a denied request does nothing.
     */
    private fun requestLocation() {
        PermissionUtils.permission("LOCATION")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: List<String>) {
                    LocationUtil.requestLatitudeAndLongtitude(applicationContext, object : LocationUtil.LocListener() {
                        override fun onLocationChanged(location: Location) {

                            var addressText: String
                            val locationAddress = LocationUtil.getLocationAddress(location)
                            if (locationAddress != null) {
                                // For example, locality A and thoroughfare B give the text A-B,
                                // which is also kept in mAddress for uploadServer.
                                addressText = locationAddress.locality + "-" + locationAddress.thoroughfare
                                mAddress = addressText
                            } else {
                                // On lookup failure the failure text is only shown, while mAddress
                                // is cleared so no address is sent.
                                addressText = "定位失败"
                                mAddress = ""
                            }
                            tvAddress.text = addressText
                            super.onLocationChanged(location)
                        }
                    })
                }

                override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                }

            }).request()
    }

    private fun initView() {
        setToolBarTitle(getString(R.string.publish_short_video))

        rightText.visibility = View.VISIBLE
        rightText.text = getString(R.string.submit)
        rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_grey99))

        // Chooser for album or recording; its result is handled by setOnSelectListener below.
        userDialog = UserSelectBottomDialog(this@ShortVideoPublishActivity, 3)

        // Applies the cached upload config first; requestLimit later overrides the visibility with
        // the server's status.
        isShowPublishBtn()

        addTextChangedListener(tvContent) {
            afterTextChanged {

                // Shows a counter such as 5/20; maxTitles becomes the server value once
                // requestLimit succeeds.
                tvLeft.text = it?.length.toString() + "/" + maxTitles
                //如果没有视频和视频标题则不能点击提交
                if (it?.isNotEmpty()!! && path.isNotEmpty() && it.length >= minTitles) {
                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_33))
                    rightText.isClickable = true
                } else {
                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_grey99))
                    rightText.isClickable = false
                }
            }
        }
        flPicker.setOnClickListener {
            userDialog?.dismiss()
            userDialog?.show()
        }

        // Any label other than the album one starts a recording.
        userDialog?.setOnSelectListener {
            if (it == getString(R.string.select_album)) {
                chooseVideo()
            } else {
                recordVideo()
            }
        }

        ic_close.setOnClickListener {
            showDefault()
        }

        videoThumb.setOnClickListener {
            // Only non-image paths are played, through the local video player route.
            if (!StringUtil.isImgUrl(path)) {
                RouteUtil.forwardLocalVideoPlay(path, "", "", false)
            }
        }
        // This guard catches taps while no video is chosen, because the click listener itself
        // makes the view clickable.
        rightText.setOnClickListener {
            if (path.isEmpty()) {
                ToastUtil.show(this, getString(R.string.upload_tips))
                return@setOnClickListener
            }
            if (checkUploadFile()) {
                publishVideo()
            }
        }
        // Must come after setOnClickListener, which sets the view clickable again; the listeners
        // and showPath enable it later.
        rightText.isClickable = false

        // Unchecking clears any address; checking the box does not start a lookup here.
        cbLocation.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                tvAddress.text = ""
                mAddress = ""
            }
        }
        hintShortVideo.setText("小视频发布要求:\n" +
                "\n1.视频内容主要以色为主外加黄段子，国产为佳;好的国外黄段子也可以最好有中文字幕。\n" +
                "\n2.短视频尺寸比例要求为9:16；内容优质尺寸比列相差不大亦可接受\n" +
                "\n3.禁止上传附加水印，内容夹带广告；幼女，血腥，暴力引起不安；内容不符，内容劣质（录屏，翻录，画质差）等视频；\n" +
                "\n4.所上传的视频不可与本平台上的重复，最好上传原创视频；\n\n")


    }


    /**
     * Status 1 with is_uploading 1 shows the submit text; status 1 otherwise leaves the visibility
     * as initView set it; any other status hides it.
     */
    private fun isShowPublishBtn() {
        val uploadConfig = getUploadConfig()
        if (uploadConfig?.uploading_config?.status == 1) {
            if (uploadConfig?.is_uploading == 1) {
                rightText.visibility = View.VISIBLE
            }
        } else {
            rightText.visibility = View.GONE
        }
    }

    /**
     * Reads the config JSON cached under GLOBAL_VIDEO_CONFIG; when nothing is cached it returns
     * fixed defaults, whose minimum title length of 1 differs from the field default of 2.
     */
    private fun getUploadConfig(): UpLoadLimit? {
        val upLimit = SpUtil.get(Constants.GLOBAL_VIDEO_CONFIG, "") as String
        return if (!TextUtils.isEmpty(upLimit)) {
            Gson().fromJson(upLimit, UpLoadLimit::class.java)
        } else {
            UpLoadLimit(
                1, 0, 1,
                uploading_config = UpLoadConfig(
                    video_size_max = 1000.0,
                    video_size_min = 1.0,
                    video_title_max = 20,
                    video_title_min = 1,
                    video_time_max = 6000,
                    video_time_min = 10,
                    status = 1
                )
            )
        }
    }

    /**
     * Clears the chosen video and returns to the picker state with submit greyed; pass true to
     * keep the current thumbnail bitmap, as the failure handlers do.
     */
    internal fun showDefault(isShowPreView: Boolean = false) {
        path = ""
        if (!isShowPreView) {
            videoThumb.setImageBitmap(null)
        }

        clPreview.visibility = View.GONE
        ivShadow.visibility = View.GONE
        flPicker.visibility = View.VISIBLE
        ic_close.visibility = View.VISIBLE
        rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_grey99))
        rightText.isClickable = false

        flPicker.isClickable = true
    }

    /**
     * Needs both the camera and storage permission groups before launching the system capture
     * activity.
     */
    private fun recordVideo() {
        PermissionUtils.permission("CAMERA", "STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: List<String>) {
                    val intent = Intent()
                    intent.action = MediaStore.ACTION_VIDEO_CAPTURE
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    val cutName = File(FILENAME)
                    // Any file left by an earlier recording is removed; otherwise an empty file is
                    // created at the target path.
                    if (cutName.exists()) {
                        cutName.delete()
                    } else {
                        cutName.createNewFile()
                    }
                    var uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this@ShortVideoPublishActivity,
                            this@ShortVideoPublishActivity.packageName + ".fileProvider",
                            File(FILENAME)
                        )
                    } else { //7.0以下
                        Uri.fromFile(File(FILENAME))
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // Request code 0 is the only one onActivityResult accepts.
                    startActivityForResult(intent, 0)
                }

                override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                    ToastUtil.show(this@ShortVideoPublishActivity, "请打开相机和存储权限")

                }

            }).request()
    }


    /**
     * Upload limits, which keep these defaults until requestLimit succeeds; the toasts treat sizes
     * as MB and times as seconds.
     */
    var maxTitles = 20
    var minTitles = 2
    var maxVideoSize = 1000.0
    var minVideoSize = 1.0
    var minVideoTime = 10
    var maxVideoTime = 6000


    /**
     * Fetches the limits from the server. A missing config falls back to the same defaults, and
     * errors are ignored, so the current values stay.
     */
    private fun requestLimit() {
        RetrofitVideoFactory.getInstance()
            .getUploadLimit()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : ShortVideoObserver<UpLoadLimit>(this@ShortVideoPublishActivity, false) {
                override fun onHandleSuccess(t: UpLoadLimit?) {

                    val uploading_config = t?.uploading_config
                    maxTitles = uploading_config?.video_title_max ?: 20
                    minTitles = uploading_config?.video_title_min ?: 2
                    maxVideoSize = uploading_config?.video_size_max ?: 1000.0
                    minVideoSize = uploading_config?.video_size_min ?: 1.0
                    minVideoTime = uploading_config?.video_time_min ?: 10
                    maxVideoTime = uploading_config?.video_time_max ?: 6000

                    // Caps how many characters can be typed, matching the counter's denominator.
                    val filterTitle = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTitles))
                    tvContent.filters = filterTitle

                    // The server status decides submit visibility and replaces what
                    // isShowPublishBtn set from the cache.
                    if (uploading_config?.status == 1) {
                        rightText.visibility = View.VISIBLE
                    } else {
                        rightText.visibility = View.GONE
                    }
                }

                override fun onHandleError(msg: String) {
                }
            })
    }

    /**
     * Sends a GET to the IP lookup service; both callbacks are empty, so the response is not used.
     */
    private fun getIpLocation() {
        val url = "http://ip-api.com/json"
        OkHttpUtil.getInstance()
            .get(url, object : StringCallback {
                override fun error(string: String) {

                }

                override fun successful(string: String) {

                }
            })
    }


    private fun chooseVideo() {
        // Only the camera permission is requested before the album opens.
        PermissionUtils.permission("CAMERA")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // Opens the album for a single video with no GIFs and no puzzle or clean
                    // menus; the provider authority follows the same pattern as recordVideo.
                    EasyPhotos.createAlbum(this@ShortVideoPublishActivity, true, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                        .setCount(1)//参数说明：最大可选数
                        .setGif(false)//是否显示gif图片
                        .onlyVideo()
                        .setVideo(true)
                        .setFileProviderAuthority(CommonUtil.getPackageName(this@ShortVideoPublishActivity) + ".fileProvider")
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(object : SelectCallback() {
                            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                                userDialog?.dismiss()
                                // Index 0 is enough because setCount(1) allows one selection; a
                                // freshly picked local file leaves edit mode.
                                fileUri = photos[0].uri
                                path = photos[0].path
                                isEdit = false
                                showPath()
                            }
                        })
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    ToastUtil.show(this@ShortVideoPublishActivity, "请打开相机和存储权限")
                }

            }).request()

    }

    /**
     * Switches to the preview, enables submit when the title and path already qualify, and never
     * greys it; the tap listener and showDefault handle that.
     */
    internal fun showPath() {
        clPreview.visibility = View.VISIBLE
        flPicker.visibility = View.GONE

        if (tvContent.text.isNotEmpty() && tvContent.text.length >= minTitles && path.isNotEmpty()) {
            rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_33))
            rightText.isClickable = true
        }
        ivPlay.visibility = View.VISIBLE

        // The cache key is the title followed by the duration: title cat with videoTime 15 gives
        // cat15, which uploadServer stores with the local path after a successful publish.
        val fileName = "" + tvContent.text + videoTime
        val showPath = SpUtil.get(fileName, "").toString()

        if (!TextUtils.isEmpty(showPath)) {
            Glides.loadVideoFirstFrame(showPath, videoThumb)
        } else {
            // In edit mode path is relative, so it is joined to the stored upload URL to load the
            // first frame; local paths are used as is.
            val tempPath = if (isEdit) {
                val serverUrl = AppSPUtils.getUpLoadUrl()
                "$serverUrl/$path"
            } else {
                path
            }
            Glides.loadVideoFirstFrame(tempPath, videoThumb)
        }
    }

    /**
     * Edit mode skips every check, since path is not a local file. Otherwise the checks run in the
     * order minimum duration, maximum duration, maximum size, minimum size, and the first failure
     * resets the screen. Example: with minVideoTime 10, an 8-second video shows a toast, clears
     * the video and returns false.
     */
    private fun checkUploadFile(): Boolean {
        if (isEdit) {
            return true
        }
        videoSize = FileUtil.FormatFileSize(FileUtil.getFileSize(File(path)), 3)
        videoTime = CommonUtil.getLocalVideoDuration(path)
        if (CommonUtil.getLocalVideoDuration(path) < minVideoTime) {
            ToastUtil.show(this, "视频时长不能小于${minVideoTime}秒,请重新上传")
            showDefault()
            return false
        }
        if (CommonUtil.getLocalVideoDuration(path) > maxVideoTime) {
            showDefault()
            ToastUtil.show(this, "视频时长不能大于${maxVideoTime}秒,请重新上传")
            return false
        }
        if (videoSize > maxVideoSize) {
            ToastUtil.show(this, "视频大小不能大于${maxVideoSize}MB,请重新上传")
            showDefault()
            return false
        }
        if (videoSize < minVideoSize) {
            ToastUtil.show(this, "视频大小不能小于${minVideoSize}MB,请重新上传")
            showDefault()
            return false
        }
        return true
    }

    private fun publishVideo() {
        if (TextUtils.isEmpty(tvContent.text)) {
            ToastUtil.show(this, getString(R.string.title_empty))
            return
        }
        //隐藏键盘
        KeyboardUtils.hideSoftInput(tvContent)

        // Only a new local video is sent as a file; an edit sends metadata only.
        if (!isEdit) {
            upload(path)
        } else {
            editUpload()
        }
    }

    private fun upload(path: String) {
        val map = HashMap<String, String>()
        val uuid = java.util.UUID.randomUUID().toString()
        val currentDateStr = CommonUtil.getCurrentDateStr()
        // The three values are sorted as strings and joined, hashed with SHA-1 and then MD5, and
        // uppercased. The receiver must repeat this with the same uuid and time, which are sent
        // beside the signature.
        val array = arrayOf(uuid, "YOUR_SIGN_KEY", currentDateStr)
        val joinToString = array.sorted().joinToString(separator = "")
        val sha1 = SecuritySHA1Utils.shaEncode(joinToString)
        val md5 = MD5Utils.encrypt32(sha1)
        val videosign = md5.toUpperCase()

        map["strings"] = uuid
        map["time"] = currentDateStr
        map["videosign"] = videosign

        val file = File(path)
        // The media subtype comes from the file's suffix.
        val contentType = "video/" + StringUtil.getFileSuffix(path) + ";charset=utf-8"
        val requestBody = file.asRequestBody(contentType.toMediaTypeOrNull())
        val fileBody = FileRequestBody(requestBody) { bytesWritten, contentLength ->
            //文件上传状态、进度
            val percent = ((bytesWritten / contentLength.toFloat()) * 100).toInt()
            AppLogs.d(TAG, "上传进度--->$percent")
            pb.setProgress(percent)
        }
        // Sent under the multipart field name file, with the local file name.
        val body = MultipartBody.Part.createFormData("file", file.name, fileBody)
        val any = "video".toRequestBody("text/plain;charset=utf-8".toMediaType())

        RetrofitVideoFactory.getFileInstance().uploadShortVideoOss(map, any, body)
            .compose(RxHelper.observableIO2Main(this@ShortVideoPublishActivity))
            .subscribe(object : ShortVideoObserver<UpLoadVideoResult>(this@ShortVideoPublishActivity, false) {

                // Locks the picker, close and play controls and shows the progress overlay while
                // the upload runs.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    flPicker.isClickable = false
                    ivPlay.visibility = View.GONE
                    ic_close.visibility = View.GONE

                    ivShadow.visibility = View.VISIBLE
                    pb.visibility = View.VISIBLE

                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_grey99))
                    rightText.isClickable = false
                }

                // Restores the controls and re-enables submit for a retry; a network-unavailable
                // message also triggers UploadUtil.getUploadUrl.
                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    ToastUtils.showLong(R.string.upload_fail)
                    pb.visibility = View.GONE
                    ivShadow.visibility = View.GONE
                    ic_close.visibility = View.VISIBLE
                    flPicker.isClickable = true
                    ToastUtils.showLong(R.string.upload_fail)
                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_33))
                    rightText.isClickable = true
                    if (msg == getString(R.string.net_work_unavailable)) {
                        UploadUtil.getUploadUrl(this@ShortVideoPublishActivity)
                    }
                }

                // Second stage: the returned src is registered together with the title.
                override fun onHandleSuccess(t: UpLoadVideoResult) {
                    uploadServer(t.src)
                }
            })
    }

    /**
     * Registers the uploaded video with its title, src (empty when null), duration and address.
     */
    internal fun uploadServer(src: String?) {
        RetrofitVideoFactory.getInstance()
            .upLoadShortVideo(tvContent.text.toString(), src ?: "", videoTime, mAddress)
            .compose(RxHelper.observableIO2Main(this@ShortVideoPublishActivity))
            .subscribe(object : ShortVideoObserver<Any>(this@ShortVideoPublishActivity, true) {
                override fun onHandleSuccess(t: Any) {
                    // Must run before showDefault, which clears path; it stores the local path
                    // under the title-plus-duration key that showPath reads for the thumbnail.
                    SpUtil.put("" + tvContent.text + videoTime, path)
                    showDefault()
                    ToastUtil.show(this@ShortVideoPublishActivity, getString(R.string.publish_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    // Keeps the thumbnail visible and re-enables submit after a failed
                    // registration.
                    showDefault(true)
                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_33))
                    rightText.isClickable = true
                }
            })
    }

    /**
     * Sends the existing server path with the new title and duration; mAddress is not part of this
     * call.
     */
    private fun editUpload() {
        RetrofitVideoFactory.getInstance()
            .editUploadShortVideo(videoId, tvContent.text.toString(), path, videoTime)
            .compose(RxHelper.observableIO2Main(this@ShortVideoPublishActivity))
            .subscribe(object : ShortVideoObserver<Any>(this@ShortVideoPublishActivity, true) {
                override fun onHandleSuccess(t: Any) {
                    showDefault()
                    ToastUtil.show(this@ShortVideoPublishActivity, getString(R.string.publish_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onHandleError(msg: String) {
                    super.onHandleError(msg)
                    showDefault(true)
                    rightText.setTextColor(ContextCompat.getColor(this@ShortVideoPublishActivity, R.color.color_33))
                    rightText.isClickable = true
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, so the chooser closes even when recording was cancelled.
        userDialog?.dismiss()
        AppLogs.d(TAG, "系统相机拍照完成，resultCode=$resultCode")
        val cutName = File(FILENAME)
        // Only a successful result for request 0 adopts the recorded file as a new local video.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            path = cutName.path
            isEdit = false
            showPath()
        } else {
            // deleteOnExit removes the file when the JVM exits, not immediately.
            cutName.deleteOnExit()
        }
    }
}
