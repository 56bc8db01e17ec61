/*
 * Shows the user's sheet folders from the server in a list and lets the user refresh it, open a
 * folder, create a folder, or select folders and delete them. getData fills the adapter and
 * switches the LoadSir wrapper between content, empty and error screens. An edit toggle switches
 * the adapter into check mode and shows the bottom delete bar. Deletion goes through a confirm
 * dialog, then deleteFolder, which prunes the list locally and reloads it. A new folder from
 * CreateSheetDialog is appended to the list without a reload.
 */
package com.ralrenia.cache.ui.fragment.collect

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.LazyFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.renmetor.frame.widget.ClickUtil
import com.renmetor.frame.widget.ConfirmDialog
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
import com.ralrenia.cache.ui.page.mine.MySheetDetailActivity
import com.ralrenia.cache.ui.widget.DragBtnView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CollectLongVideoFragment : LazyFragment() {

    var adapter: SheetFolderAdapter? = null

    var dialog: ConfirmDialog? = null

    var loadService: LoadService<*>? = null

    private var sheetDialog: CreateSheetDialog? = null

    var tvRight: DragBtnView? = null

    /**
     * Rebuilt from each folder's video_id on every successful load, in list order.
     */
    var listSheetFolder: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // LoadSir wraps the inflated layout so status screens can replace it; tapping a status
        // screen reruns getData as a retry.
        loadService = LoadSir.getDefault().register(
            inflater.inflate(R.layout.fragment_collect_long, container, false)
        ) { getData() }

        // The wrapper layout is returned, not the raw inflated view, so the empty and error
        // callbacks can cover the content.
        return loadService?.loadLayout
    }

    /**
     * The first fetch waits until LazyFragment reports the first load rather than running at view
     * creation.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        getData()
    }

    /**
     * requireView is used throughout, so this must run after onCreateView has returned a view.
     */
    override fun initView() {
        tvRight = view?.findViewById(R.id.btnEdit)
        sheetDialog = CreateSheetDialog(context as Activity)

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = SheetFolderAdapter(R.layout.item_folder)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        tvRight?.setText(R.string.edit)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
        // Left null when there is no context, and every later use goes through a safe call.
        dialog = context?.let { ConfirmDialog(it, getString(R.string.sure_delete_video)) }

        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)
            .setOnRefreshListener { getData() }

        tvRight?.setOnClickListener { edit() }
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener { delete() }
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener { addFolder() }
        // One click does two jobs: in check mode it toggles the item, otherwise it opens the
        // folder's detail page.
        adapter?.setOnItemClickListener { _, _, position ->

            if (!ClickUtil.canClick()) return@setOnItemClickListener
            val item = adapter?.getItem(position)

            if (adapter?.isShowCheck == true) {
                if (item != null) {
                    item.isCheck = !item.isCheck
                }
                adapter?.notifyDataSetChanged()
                // Select-all stays ticked only when every item is checked; for example, with three
                // items and two checked it is cleared.
                requireView().findViewById<CheckBox>(R.id.rbAll).isChecked =
                    adapter?.data?.all { it.isCheck } ?: false
            } else {
                val bundle = Bundle()
                bundle.putString("id", item?.id)
                bundle.putString("title", item?.title)
                // The folder id and title go to the detail page under "id" and "title"; both are
                // null if the position has no item.
                ActivityHelper.jumpToActivity(context, MySheetDetailActivity::class.java, bundle)
            }
        }
        requireView().findViewById<CheckBox>(R.id.rbAll).setOnClickListener { setAllCheck() }
        dialog?.setOnConfirmListener {
            // Only checked folders are sent for deletion; delete() makes sure at least one is
            // checked before it shows this dialog.
            adapter?.data?.filter { it.isCheck }?.let { deleteFolder(it) }
        }
        sheetDialog?.setOnDisMissCallback {
            // showSuccess clears an empty screen, since the new folder may be the first one.
            loadService?.showSuccess()
            tvRight?.visibility = View.VISIBLE
            adapter?.addData(it)
        }
    }

    internal fun getData() {

        RetrofitFactory.getInstance().sheetFolder
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : BaseObserver<SheetFolderList>(context as Activity?, false) {
                override fun onHandleSuccess(data: SheetFolderList) {
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    loadService?.showSuccess()
                    // On an empty result the adapter is cleared and the edit button hidden, so
                    // edit mode cannot be entered on an empty list.
                    if (data.list.isEmpty()) {
                        tvRight?.visibility = View.INVISIBLE
                        adapter?.data?.clear()
                        adapter?.notifyDataSetChanged()
                        loadService?.showCallback(EmptyCallback::class.java)
                    } else {
                        tvRight?.visibility = View.VISIBLE
                        adapter?.setNewData(data.list)
                        adapter?.notifyDataSetChanged()
                    }

                    listSheetFolder.clear()
                    for (folder in data.list) {
                        listSheetFolder.add(folder.video_id)
                    }
                }

                // Ends the refresh spinner, which would otherwise keep spinning, then shows the
                // error screen; tapping it retries through the register callback.
                override fun onError(e: Throwable) {
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                    loadService?.showCallback(ErrorCallback::class.java)
                }
            })
    }

    private fun setAllCheck() {
        adapter?.data?.forEach {
            // The click listener runs after the box has toggled, so every item copies its new
            // state.
            it.isCheck = view?.findViewById<CheckBox>(R.id.rbAll)?.isChecked == true
        }
        adapter?.notifyDataSetChanged()
    }

    internal fun edit() {
        // The button label holds the mode: "edit" means browse mode, anything else means check
        // mode.
        if (tvRight?.text.toString() == getString(R.string.edit)) {
            requireView().findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBottom).visibility = View.GONE
            tvRight?.setText(R.string.complete)
            adapter?.setCheck(true)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvBottom).visibility = View.VISIBLE
            tvRight?.setText(R.string.edit)
            adapter?.setCheck(false)
        }
    }

    private fun delete() {
        if (adapter?.data?.any { it.isCheck } == true) {
            dialog?.show()
        } else {
            ToastUtil.show(context, resources.getString(R.string.please_choose_mv))
        }
    }

    private fun addFolder() {
        sheetDialog?.show(requireFragmentManager(), "sheetDialog")
    }

    private fun deleteFolder(checkList: List<SheetFolder>) {

        // joinToString uses ", " as its default separator, so ids "3" and "7" become "3, 7".
        val ids = checkList.map { it.id }.joinToString()

        RetrofitFactory.getInstance()
            .deleteFolder(ids)
            .compose(
                RxHelper.observableIO2Main(this)
            )
            .subscribe(object : BaseObserver<Any>(context as Activity?, false) {
                override fun onHandleSuccess(data: Any) {
                    ToastUtil.show(context, getString(R.string.delete_success))
                    // The list is pruned locally first because getData completes later, and the
                    // empty check below must see the pruned list.
                    adapter?.data?.removeAll(checkList)
                    adapter?.notifyDataSetChanged()
                    //刷新数据
                    getData()
                    dialog?.dismiss()
                    // When the list is empty, edit() sees the "complete" label and switches back
                    // to browse mode before the empty screen is shown.
                    if (adapter?.data?.isEmpty() == true) {
                        edit()
                        tvRight?.visibility = View.INVISIBLE
                        requireView().findViewById<CheckBox>(R.id.rbAll).isChecked = false
                        loadService?.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onError(e: Throwable) {
                    // The dialog is closed on failure too, and the checked items keep their state
                    // so the user can retry.
                    super.onError(e)
                    dialog?.dismiss()
                }
            })
    }

    companion object {
        @JvmStatic
        fun instance(type: Int, id: String?): CollectLongVideoFragment {
            val collectLongVideoFragment = CollectLongVideoFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("id", id)
            collectLongVideoFragment.arguments = bundle
            return collectLongVideoFragment
        }
    }

}
