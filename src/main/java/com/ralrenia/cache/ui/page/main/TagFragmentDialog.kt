/*
 * Shows a bottom-sheet dialog that loads tag groups from the network, lists them in a four-column
 * grid and lets the user pick tags before opening a result screen. After the view is created,
 * initView binds the buttons, then getTags requests the data and initTagView builds the adapter
 * once a non-empty list arrives. The child-click handler and the reset button both change
 * selectedList, each tag's isSelected flag and each group's selectedCount, and they keep these
 * three in step. selectTag turns selectedList into a title and a comma-joined id string and passes
 * them to TagFilterActivity.instance.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.dialog.BaseBottomSheetDialog
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.ExpandableItemAdapter
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.MoviesTag
import com.ralrenia.cache.bean.VideoTag
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class TagFragmentDialog:BaseBottomSheetDialog() {

    /**
     * Holds every checked VideoTag object; one id can sit under several groups, so this list may
     * hold several objects with the same id, and counts are taken over distinct ids rather than
     * its size.
     */
    private val selectedList = ArrayList<VideoTag>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.friend_dialog)
    }

    override fun getHeight(): Int {
        // The sheet is 300 less than the height the base class computes.
        return super.getHeight()-300
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_tag, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click listeners are bound before the request starts, and the grid is filled later when
        // getTags succeeds.
        initView()
        ImmersionBar.with(this).init()
        getTags()
    }

    fun initView(){
        view!!.findViewById<TextView>(R.id.btnFinish).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<Button>(R.id.btnCommit).setOnClickListener {
            selectTag()
        }
        view!!.findViewById<Button>(R.id.btnReset).setOnClickListener {
            // Reset empties the selection, restores the plain commit label and clears every tag
            // flag and group count, so the grid matches the empty list.
            selectedList.clear()
            view!!.findViewById<Button>(R.id.btnCommit).setText("确认")
            eAdapter?.let {eAdapter->
                eAdapter.expandAll()
                eAdapter.data?.forEach { baseNode ->
                    if (baseNode is VideoTag){
                        baseNode.isSelected = false
                    }
                    if (baseNode is MoviesTag){
                        baseNode.selectedCount = 0
                    }
                }
                eAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun selectTag() {

        // 判断有无网络
        if (!NetworkUtils.isConnected(PlayerApplication.appContext)){
            return
        }

        if (selectedList.isEmpty()){
            ToastUtil.show(context,"请至少选择一个标签")
            return
        }

        // An adapter with no items means the tags have not loaded, so another request is made
        // instead of opening results; if eAdapter is still null this check fails and the else
        // branch runs.
        if (eAdapter!=null && eAdapter!!.itemCount==0) {
            ToastUtil.show(context,"加载中....")
            getTags()
            return
        }else{
            // Linked sets drop repeated ids and titles but keep the order of first selection, e.g.
            // tags A(3), B(7) and A(3) again give ids "3,7" and the title "A 等标签".
            val set = LinkedHashSet<String>()
            val titleSet = LinkedHashSet<String>()
            for (item in selectedList) {
                item.id?.let { set.add(it) }
                item.title?.let { titleSet.add(it) }
            }
            // 展示标签名
            val dialogTitle: String = if (titleSet.size > 1) {
                "${titleSet.first()} 等标签"
            } else {
                titleSet.first()
            }

            TagFilterActivity.instance(
                activity,
                dialogTitle,
                set.joinToString(",")
            )
        }

    }

    /**
     * A null or empty list in the response leaves the current grid and adapter unchanged.
     */
    private fun getTags() {
        RetrofitFactory.getInstance()
            .tag
            .compose(RxHelper.observableIO2Main(activity as RxAppCompatActivity))
            .subscribe(object : BaseObserver<ListEntity<MoviesTag>>(activity, false) {
                override fun onHandleSuccess(moviesTagListEntity: ListEntity<MoviesTag>) {
                    if (!moviesTagListEntity.list.isNullOrEmpty()) {
                        initTagView(moviesTagListEntity)
                    }
                }
            })
    }

    /**
     * Null until the first successful load; selectTag and the reset button both allow for that.
     */
    private var eAdapter: ExpandableItemAdapter? = null

    fun initTagView(list:ListEntity<MoviesTag>) {
        val baseNodes: List<MoviesTag> = list.list

        for (node in baseNodes) {
            // Groups get item type 0 and each tag gets type 1 before being attached as a child,
            // which the span lookup below depends on.
            node.setItemType(0)
            for (subNode in node.tag_list) {
                subNode.setType(1)
                node.addSubItem(subNode)
            }
        }

        eAdapter = ExpandableItemAdapter(baseNodes)
        val manager = GridLayoutManager(context, 4)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // A type-1 tag takes one of the four spans, so four tags share a row, while any other
            // row takes the full spanCount of 4.
            override fun getSpanSize(position: Int): Int {
                return if (eAdapter != null && eAdapter!!.getItemViewType(position) == 1) {
                    1
                } else {
                    //大标题一行需要占4格
                    manager.spanCount
                }
            }
        })

        view?.findViewById<RecyclerView>(R.id.tagRv)?.layoutManager = manager
        view?.findViewById<RecyclerView>(R.id.tagRv)?.adapter = eAdapter
        eAdapter?.expandAll()

        // Runs when a tag's checkbox is clicked; the clicked view's checked state is read as the
        // new selection.
        eAdapter?.setOnItemChildClickListener { adapter, clickedView, position ->
            val checkBox = clickedView as CheckBox?
            val isChecked = checkBox!!.isChecked
            // Casts the row at the clicked position to VideoTag, so child clicks must come only
            // from tag rows.
            val videoTag = adapter.data[position] as VideoTag
            if (isChecked){
                // 点击选择
                selectedList.add(videoTag)
            }else{
                selectedList.remove(videoTag)
            }
            val set = LinkedHashSet<String>()
            for (item in selectedList){
                item.id?.let { set.add(it) }
            }
            // The limit counts distinct ids after the new tag is added: with ten ids chosen, an
            // eleventh new id gives 11 and is undone, while picking another copy of a chosen id
            // keeps the count at 10 and is allowed.
            if (set.size>10){
                selectedList.remove(videoTag)
                set.remove(videoTag.id)
                checkBox.isChecked = false
                ToastUtil.show(PlayerApplication.appContext, getString(R.string.more_than_ten))
            }else{
                // 单个标签选择
                (adapter.data[position] as VideoTag).isSelected = isChecked

                // 所有标签统一
                // 查找与当前点击标签id一样的 更新选中状态
                adapter.data.forEach { baseNode ->
                    if (baseNode is VideoTag){
                        if (baseNode.id == videoTag.id){
                            baseNode.isSelected = isChecked
                            // 每个大标签选中标签数量
                            val baseNode1 = adapter.getData()[adapter.getParentPosition(baseNode)] as MoviesTag
                            // Each matching copy is added once or removed, and its own parent
                            // group's selectedCount moves by one, so a shared tag changes the
                            // count of every group holding it.
                            if (baseNode.isSelected){
                                if (!selectedList.contains(baseNode))
                                    selectedList.add(baseNode)
                                baseNode1.selectedCount++
                            }else{
                                selectedList.remove(baseNode)
                                baseNode1.selectedCount--
                            }
                        }
                    }
                }

                // 获取所选标签id set集合 按钮显示
                val idSet = HashSet<String>()
                for (item in selectedList){
                    item.id?.let { idSet.add(it) }
                }
                if (idSet.size>0){
                    view!!.findViewById<Button>(R.id.btnCommit).text = "确认(${idSet.size})"
                    view!!.findViewById<Button>(R.id.btnCommit).isClickable = true
                }else{
                    view!!.findViewById<Button>(R.id.btnCommit).text = "确认"
                    view!!.findViewById<Button>(R.id.btnCommit).isClickable = false
                }

                // A full refresh redraws every copy of the tag and every group header that
                // changed.
                eAdapter?.notifyDataSetChanged()
            }
        }
    }

}
