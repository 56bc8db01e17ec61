/*
 * Shows the user's sheet folders in a pull-to-refresh list. Edit mode lets the user select folders
 * and delete them, and a dialog creates new folders. getData runs on every resume, refresh and
 * reload; it fills the adapter and moves LoadSir between the success, empty and error pages.
 * deleteFolder removes the checked items, then fetches again. The video_id of each fetched folder
 * is kept in listSheetFolder, and every call to finish returns that list to the caller as the
 * result.
 */
package com.ralrenia.cache.ui.page.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.SheetFolderAdapter
import com.ralrenia.cache.bean.SheetFolder
import com.ralrenia.cache.bean.SheetFolderList
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.callback.ErrorCallback
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.dialog.CreateSheetDialog
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MySheetFolderActivity : BaseActivity(), Callback.OnReloadListener {
    /**
     * Holds one video_id per folder from the latest successful fetch. It stays empty if no fetch
     * has succeeded before finish.
     */
    var listSheetFolder = arrayListOf<String>()
    var adapter: SheetFolderAdapter? = null
    var loadService: LoadService<Any>? = null
    var tvRight: TextView? = null
    var dialog: ConfirmDialog? = null
    private var sheetDialog: CreateSheetDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sheet)
        // LoadSir wraps the refresh layout, so its empty and error pages replace the list. As the
        // reload listener, this activity fetches again when those pages are tapped.
        loadService = LoadSir.getDefault().register(findViewById<View>(R.id.mRefresh), this)
        initToolbarStatus()
        setToolBarTitle(getString(R.string.my_collect))
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list each time the user comes back,
        // for example from MySheetDetailActivity.
        getData()
    }

    fun getData() {
        RetrofitFactory
            .getInstance()
            .sheetFolder
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<SheetFolderList>(this, false) {
                override fun onHandleSuccess(data: SheetFolderList) {
                    // Both the success and error paths call finishRefresh so the pull-to-refresh
                    // header always stops.
                    findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                    loadService?.showSuccess()
                    // An empty response hides the edit toggle, clears the adapter and shows the
                    // empty page. Otherwise the adapter takes the new list.
                    if (data.list.isEmpty()) {
                        tvRight?.visibility = View.INVISIBLE
                        if (adapter?.data != null) {
                            adapter?.data?.clear()
                        }
                        adapter?.notifyDataSetChanged()
                        loadService?.showCallback(EmptyCallback::class.java)
                    } else {
                        tvRight?.visibility = View.VISIBLE
                        adapter?.setNewData(data.list)
                        adapter?.notifyDataSetChanged()
                    }
                    // This is rebuilt in both branches so it always matches the latest response,
                    // not the adapter, which addData can grow locally.
                    listSheetFolder.clear()
                    for (sheetFolder in data.list) {
                        listSheetFolder.add(sheetFolder.video_id)
                    }
                }

                override fun onError(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                    loadService?.showCallback(ErrorCallback::class.java)
                }
            })
    }

    private fun initView() {
        // tvRight keeps rightText so edit() can read its label to tell which mode is active.
        tvRight = rightText
        sheetDialog = CreateSheetDialog(this)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = SheetFolderAdapter(R.layout.item_folder)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        rightText.setText(R.string.edit)
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
        dialog = ConfirmDialog(this, getString(R.string.sure_delete_video))
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener {
            getData()
        }
        tvRight?.setOnClickListener { edit() }
        findViewById<TextView>(R.id.tvDelete).setOnClickListener { delete() }
        findViewById<TextView>(R.id.tvBottom).setOnClickListener { addFolder() }
        // Taps rejected by ClickUtil.canClick are ignored. In edit mode a tap flips the item's
        // check. Otherwise it opens MySheetDetailActivity with the folder's id and title.
        adapter?.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.canClick()) {
                return@setOnItemClickListener
            }
            val folder: SheetFolder? = this.adapter?.getItem(position)
            if (this.adapter!!.isShowCheck) {
                if (folder != null) {
                    folder.isCheck = (!folder.isCheck)
                }
                this.adapter?.notifyDataSetChanged()
                // rbAll ends up checked only when every item is checked. For example, 3 folders
                // with 2 checked leave it unchecked. all on an empty list gives true.
                findViewById<CheckBox>(R.id.rbAll).isChecked =
                    this.adapter!!.data.all { it.isCheck }
            } else {
                val bundle = Bundle()
                bundle.putString("id", folder?.id)
                bundle.putString("title", folder?.title)
                ActivityHelper.jumpToActivity(this, MySheetDetailActivity::class.java, bundle)
            }
        }
        findViewById<CheckBox>(R.id.rbAll).setOnClickListener { setAllCheck() }
        dialog?.setOnConfirmListener {
            // The checked items are read when the user confirms, not when the dialog opens.
            deleteFolder(adapter!!.data.filter { it.isCheck })
        }
        // A created folder is appended locally without a fetch. showSuccess comes first so an
        // empty page cannot hide the new row.
        sheetDialog?.setOnDisMissCallback {
            loadService?.showSuccess()
            adapter?.addData(it)
        }
    }

    /**
     * By the time this runs, the click has already toggled rbAll. Its new state is copied to every
     * item.
     */
    private fun setAllCheck() {
        for (item in adapter!!.data) {
            item.isCheck = findViewById<CheckBox>(R.id.rbAll).isChecked
        }
        adapter?.notifyDataSetChanged()
    }

    fun edit() {
        // The mode comes from the label itself: the edit text means edit mode is off. Each call
        // flips the label, the adapter's checkboxes and which bottom bar is shown (rlBottom or
        // tvBottom).
        if (tvRight!!.text.toString() == getString(R.string.edit)) {
            findViewById<View>(R.id.rlBottom).visibility = View.VISIBLE
            findViewById<View>(R.id.tvBottom).visibility = View.GONE
            tvRight?.setText(R.string.complete)
            adapter?.setCheck(true)
        } else {
            findViewById<View>(R.id.rlBottom).visibility = View.GONE
            findViewById<View>(R.id.tvBottom).visibility = View.VISIBLE
            tvRight?.setText(R.string.edit)
            adapter?.setCheck(false)
        }

    }

    private fun delete() {
        // The confirm dialog opens only when at least one folder is checked. Otherwise a toast
        // asks for a choice.
        if (adapter!!.data.any() { it.isCheck }) {
            dialog?.show()
        } else {
            ToastUtil.show(this, resources.getString(R.string.please_choose_mv))
        }
    }

    private fun addFolder() {
        sheetDialog?.show(supportFragmentManager, "sheetDialog")
    }

    private fun deleteFolder(checkList: List<SheetFolder>) {
        // joinToString's default separator is ", ", so ids 3 and 7 are sent as "3, 7".
        val id = checkList.joinToString {
            it.id
        }
        RetrofitFactory.getInstance().deleteFolder(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<Any>(this, false) {
                override fun onHandleSuccess(data: Any) {
                    ToastUtil.show(this@MySheetFolderActivity, getString(R.string.delete_success))
                    // The checked items are removed locally so the emptiness check below sees the
                    // result at once. getData then replaces the list when its response arrives.
                    adapter?.data?.removeAll(checkList)
                    adapter?.notifyDataSetChanged()
                    getData()
                    dialog?.dismiss()
                    // If the deletion emptied the list, edit() runs while the label reads
                    // complete, so it leaves edit mode. The toggle is then hidden, rbAll is
                    // cleared and the empty page is shown.
                    if (adapter!!.data.isEmpty()) {
                        edit()
                        tvRight?.visibility = View.INVISIBLE
                        findViewById<CheckBox>(R.id.rbAll).isChecked = false
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The dialog closes on failure as well. The checked items stay checked so the
                    // user can retry.
                    dialog!!.dismiss()
                }
            })
    }

    override fun onReload(v: View?) {
        getData()
    }

    /**
     * Routing back through finish makes sure the result is set on this path too.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        val intent = Intent()
        // The caller gets RESULT_OK and the folder video_ids under "listSheetFolder", even when
        // nothing changed.
        intent.putStringArrayListExtra("listSheetFolder", listSheetFolder)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }
}
