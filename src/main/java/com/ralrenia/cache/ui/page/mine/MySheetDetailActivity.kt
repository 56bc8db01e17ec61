/*
 * Shows the videos saved in one folder, lets the user pick some of them and removes them from the
 * folder on the server. getData fetches the folder contents into the adapter and switches the page
 * between the list and an empty view. The rightText label holds the mode: "edit" means plain
 * browsing, and "complete" means check boxes and the bottom bar are shown. In check mode, item
 * clicks, the select-all box, the delete button and the confirm dialog all read and write each
 * item's isCheck flag, and deleteMovie sends the checked ids and then reloads.
 */
package com.ralrenia.cache.ui.page.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.ConfirmDialog
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MySheetDetailAdapter
import com.ralrenia.cache.bean.SheetDetail
import com.ralrenia.cache.callback.EmptyCallback
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import kotlinx.android.synthetic.main.activity_my_sheet.*

/**
 * 我的视频文单
 */
class MySheetDetailActivity : BaseActivity(), Callback.OnReloadListener {

    internal var adapter: MySheetDetailAdapter? = null
    private var folderId: String? = null
    private var isShowGuide: Boolean = false
    private var mCurrentPosition: Int = 0
    // One confirm dialog is built in initView and reused for every delete; its confirm listener
    // reads the checked items at the moment of confirming.
    internal var dialog: ConfirmDialog? = null
    internal var loadService: LoadService<*>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sheet)

        // LoadSir wraps the refresh layout, so the empty view replaces the list area; its retry
        // calls onReload, which fetches again.
        loadService = LoadSir.getDefault().register(mRefresh, this@MySheetDetailActivity)

        initToolbarStatus()

        // Both extras are required. A launch without extras throws here, and folderId is the folder id
        // sent with every request below.
        folderId = intent.extras!!.getString("id")
        setToolBarTitle(intent.extras!!.getString("title"))
        initView()
        getData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MySheetDetailAdapter(R.layout.item_folder_movie)
        recyclerView.adapter = adapter

        tvBottom.visibility = View.GONE
        rightText.visibility = View.VISIBLE
        rightText.setText(R.string.edit)

        // The folder loads in one request, so only pull-to-refresh is kept, and it reloads the
        // whole list.
        mRefresh.setEnableLoadMore(false)

        dialog = ConfirmDialog(this, getString(R.string.sure_delete_video))

        mRefresh.setOnRefreshListener { getData() }

        rightText.setOnClickListener { edit() }

        tvDelete.setOnClickListener { delete() }

        adapter?.setOnItemClickListener { _, _, position ->
            if (!ClickUtil.canClick()) {
                return@setOnItemClickListener
            }
            val item = adapter?.getItem(position)
            // The adapter's isShowCheck decides the action: outside check mode a tap opens the
            // movie, and inside it a tap toggles the item's check.
            if (!adapter!!.isShowCheck) {
                MoviesDetailActivity.startViewMovie(this@MySheetDetailActivity, item?.id)
            } else {
                item?.isCheck = !item!!.isCheck
                adapter?.notifyDataSetChanged()
                // isAll ends true only if every item is checked. For example, with three items of
                // which two are checked, checking the third ticks rbAll, and unchecking any one
                // clears it.
                var isAll = true
                adapter!!.data.forEach {
                    if (!it.isCheck) {
                        isAll = false
                        return@forEach
                    }
                }
                rbAll.isChecked = isAll
            }
        }

        dialog?.setOnConfirmListener {
            val checkList = adapter!!.data.filter { it.isCheck }
            deleteMovie(checkList)
        }

        rbAll.setOnClickListener {
            setAllCheck()
        }
    }

    private fun deleteMovie(checkList: List<SheetDetail.VideoSheet>) {
        // With the default separator, ids "7" and "9" become "7, 9". A checked item with a null id
        // throws here.
        val ids = checkList.joinToString { it.id!! }
        RetrofitFactory.getInstance().likeAdd(ids, folderId).compose(RxHelper.observableIO2Main(this@MySheetDetailActivity)).subscribe(
                object : BaseObserver<Any>(this@MySheetDetailActivity, false) {
                    override fun onHandleSuccess(data: Any) {
                        ToastUtil.show(this@MySheetDetailActivity, getString(R.string.delete_success))
                        // The deleted items are dropped locally for an immediate update, and
                        // getData then replaces the list with the server's copy.
                        adapter?.data?.removeAll(checkList)
                        adapter?.notifyDataSetChanged()
                        getData()
                        dialog?.dismiss()
                        if (adapter!!.data.isEmpty()) {
                            // The delete happens in check mode, so edit() flips the label back to
                            // "edit", hides the bottom bar and turns off the check boxes before
                            // the empty view is shown.
                            edit()
                            rightText?.visibility = View.INVISIBLE
                            rbAll.isChecked = false
                            loadService?.showCallback(EmptyCallback::class.java)
                        }
                    }

                    override fun onHandleError(msg: String?) {
                        super.onHandleError(msg)
                        ToastUtil.show(this@MySheetDetailActivity, getString(R.string.delete_fail))
                        dialog!!.dismiss()
                    }
                }
        )
    }

    // rbAll has already toggled by the time its click listener runs, so every item takes its new
    // state.
    private fun setAllCheck() {
        adapter!!.data.forEach {
            it.isCheck = rbAll.isChecked
        }
        adapter?.notifyDataSetChanged()
    }

    internal fun edit() {

        // The mode is read from the visible label, so the label text and the adapter's check state
        // must stay in step.
        if (rightText.text.toString() == getString(R.string.edit)) {
            rlBottom.visibility = View.VISIBLE
            rightText?.setText(R.string.complete)
            adapter?.setCheck(true)
        } else {
            rlBottom.visibility = View.GONE
            rightText?.setText(R.string.edit)
            adapter?.setCheck(false)
        }
    }

    private fun delete() {
        // The confirm dialog opens only when at least one item is checked; otherwise a toast asks
        // the user to choose.
        if (adapter!!.data.any { it.isCheck }) {
            dialog?.show()
        } else {
            ToastUtil.show(this@MySheetDetailActivity, resources.getString(R.string.please_choose_mv))
        }
    }

    internal fun getData() {
        RetrofitFactory.getInstance().getFolderDetail(folderId).compose(RxHelper.observableIO2Main(this@MySheetDetailActivity))
                .subscribe(object : BaseObserver<SheetDetail>(this@MySheetDetailActivity, false) {
                    override fun onHandleSuccess(data: SheetDetail) {
                        mRefresh.finishRefresh()
                        loadService?.showSuccess()

                        // Both a null video list and an empty one show the empty view, but only
                        // the empty-list case hides the edit button.
                        if (data.videos != null) {
                            if (data.videos!!.isNotEmpty()) {
                                rightText?.visibility = View.VISIBLE
                                adapter!!.setNewData(data.videos)
                            } else {
                                rightText?.visibility = View.INVISIBLE
                                loadService?.showCallback(EmptyCallback::class.java)
                            }
                        } else {
                            loadService?.showCallback(EmptyCallback::class.java)
                        }
                    }
                })
    }

    // Called by LoadSir when the user taps the empty view.
    override fun onReload(v: View?) {
        getData()
    }
}
