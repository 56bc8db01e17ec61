/*
 * Shows the user's invitation screen: a QR code and promo code to share, a copy action, a scan
 * entry and a list of past invitations. Cached share data is drawn first. Two independent requests
 * then refresh the share data and the history. Each successful share response is cached again and
 * redraws both the visible QR and a second QR view kept in mShareView for saving as an image. The
 * bottom dialog sends its choice either to copying the link or, after a permission request, to
 * saving mShareView to the gallery.
 */
package com.ralrenia.cache.ui.page.mine

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.renmetor.frame.utils.StringUtil
import com.renmetor.frame.utils.ToastUtil
import com.blankj.utilcode.util.PermissionUtils
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MyShareAdapter
import com.ralrenia.cache.bean.MyShareEntity
import com.ralrenia.cache.bean.MyShareHistoryEntity
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.dialog.SaveQrBottomDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.tools.ImgUtils
import com.ralrenia.cache.ui.page.main.ScanActivity
import com.ralrenia.cache.tools.QRCodeUtil

class MyShareActivity : BaseActivity() {
    /**
     * Latest share data, read from the cache at start and replaced by each successful response;
     * copy and save read it.
     */
    private var mShareEntity: MyShareEntity? = null
    private var mAdapter: MyShareAdapter? = null
    /**
     * Assigned in setSaveQrView, which runs only once some share data is present.
     */
    private var mShareView: View? = null
    
    private var mDialog: SaveQrBottomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_share)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))

        // Cached data lets the QR appear before the network answers; on a first launch the cache
        // may give null, and setUIData then draws nothing until getData succeeds.
        mShareEntity = AppSPUtils.getShareData()
        titleText.setText(R.string.add_share_hint)
        // initView draws mShareEntity, so it runs after the cache read above.
        initView()
        getData()

        StatisticsUtils.statisticsEvent("mine_my_share")
    }

    private fun initView() {
        initListView()
        initViewClick()
        setUIData(mShareEntity)
        iniDialog()
    }

    private fun iniDialog() {
        mDialog = SaveQrBottomDialog(this, 1)
        mDialog?.let {
            mDialog?.setOnSelectListener { string ->
                onSelect(
                    string
                )
            }
        }
    }

    private fun initViewClick() {
        findViewById<TextView>(R.id.tv_my_share_copy).setOnClickListener { copyFaq() }
        // Scans another member's invitation QR (ScanActivity sends it to the server).
        rightText.setText(R.string.scan_invite)
        rightText.setOnClickListener { startActivity(Intent(this, ScanActivity::class.java)) }

        findViewById<ImageView>(R.id.iv_my_share_btn).setOnClickListener {
            if (mDialog != null) {
                mDialog!!.show()
            }
        }
    }

    private fun initListView() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is replaced just below.
        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // The header height follows the screen width by a fixed ratio: a 1080-pixel-wide display
        // gives (1080 × 1.4337662337662338).toInt() = 1548 pixels.
        layoutParams.height = (windowManager.defaultDisplay.width * 1.4337662337662338).toInt()
        val headView = findViewById<LinearLayout>(R.id.lly_my_share_head_bg)
        headView.layoutParams = layoutParams

        val recyclerView = findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = MyShareAdapter(R.layout.item_share_number)
        recyclerView.adapter = mAdapter
    }

    private fun getData() {
        // The two requests run independently, and each result updates only its own part of the
        // screen.
        RetrofitFactory.getInstance().shareData
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MyShareEntity?>(this, false) {
                override fun onHandleSuccess(m: MyShareEntity?) {
                    setUIData(m)
                }
            })

        RetrofitFactory.getInstance().shareHistory
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<MyShareHistoryEntity?>(this, false) {
                override fun onHandleSuccess(m: MyShareHistoryEntity?) {
                    setListData(m)
                }
            })
    }

    fun setListData(entity: MyShareHistoryEntity?) {
        // A missing or empty history hides the whole history section instead of showing an empty
        // list.
        if (entity == null || entity.list == null || entity.list!!.size <= 0) {
            findViewById<LinearLayout>(R.id.lly_my_share_history).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.lly_my_share_history).visibility = View.VISIBLE
        val list = entity.list
        if (mAdapter != null) {
            mAdapter!!.setNewData(list)
        }
    }

    fun setUIData(entity: MyShareEntity?) {
        if (entity == null) {
            return
        }
        // Every non-null result is written back to the cache first, so the next launch starts from
        // it.
        AppSPUtils.saveShareData(entity)
        mShareEntity = entity
        // The QR encodes the promo link at 480 × 480 pixels.
        val bitmap: Bitmap = QRCodeUtil.createQRCodeBitmap(entity.promo_links + "", 480, 480)
        findViewById<ImageView>(R.id.iv_my_share_qr).setImageBitmap(bitmap)
        findViewById<TextView>(R.id.iv_my_share_hint).text = entity.promo_code
        // The save view is redrawn on each update so that a saved image matches the code on
        // screen.
        setSaveQrView()
    }

    // 复制分享文案内容
    private fun copyFaq() {
        // Copying runs only when a non-empty link exists; otherwise the tap does nothing.
        if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity!!.promo_links)) {
            StringUtil.copyFaq(if (mShareEntity != null) mShareEntity!!.promo_links else null, this)
        }
    }

    private fun saveQrImgPermission() {
        // Saving runs only when all requested permissions are granted; any denial shows a hint
        // toast instead.
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    saveQrCode()
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>
                ) {
                    ToastUtil.show(this@MyShareActivity,getString(R.string.open_camer_hint))
                }
            }).request()
    }

    private fun setSaveQrView() {
        mShareView = findViewById(R.id.cly_my_share_save)
        findViewById<TextView>(R.id.iv_my_share_save_code).text = mShareEntity?.promo_code+""
        val bitmap: Bitmap =
            QRCodeUtil.createQRCodeBitmap(mShareEntity?.promo_links+"", 480, 480)
        findViewById<ImageView>(R.id.iv_my_share_save_qr).setImageBitmap(bitmap)
    }

    /**
     * 保存邀请二维码到图库
     */
    private fun saveQrCode() {
        // The current time in milliseconds goes into the file name, so repeated saves get
        // different names; the dialog closes after saving.
        ImgUtils.save(mShareView, this, "limit" + System.currentTimeMillis() + ".png")
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
    }

    private fun onSelect(item: String) {
        // The dialog reports a choice by its label text, so any label other than the copy string
        // is treated as a save request.
        if (item == getString(R.string.dialog_share_copy)) {
            copyFaq()
            if (mDialog != null) {
                mDialog!!.dismiss()
            }
        } else {
            // 保存图片权限
            saveQrImgPermission()
        }
    }
}
