/*
 * Loads tag groups from the network and shows them as an expanded grid, with group headers
 * spanning the whole row and tags taking one of four cells. Checkbox clicks update the shared
 * selectedList, the tags' isSelected flags and each group's selectedCount together. Tags with the
 * same id in different groups are kept in step, and the limit counts distinct ids. The commit
 * button opens TagResultActivity with the chosen ids, and eAdapter exists only after a non-empty
 * response.
 */
package com.ralrenia.cache.ui.page.main

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox

import androidx.recyclerview.widget.GridLayoutManager

import com.renmetor.frame.base.BaseActivity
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

import kotlinx.android.synthetic.main.activity_tag.*

/**
 * 标签筛选
 *
 */
class TagActivityNew : BaseActivity() {
    // Can hold several VideoTag objects with the same id, one per group, so counts elsewhere go by
    // distinct ids.
    private val selectedList = ArrayList<VideoTag>()
    // Assigned only in initTagView, so code that runs before the tags load must check
    // isInitialized.
    private lateinit var eAdapter: ExpandableItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag)
        initView()
        ImmersionBar.with(this).fullScreen(false).init()
        getTags()
    }

    /**
     * 初始化view
     */
    fun initView(){
        btnFinish.setOnClickListener {
            finish()
        }
        btnCommit.setOnClickListener {
            selectTag()
        }
        btnReset.setOnClickListener {
            selectedList.clear()
            btnCommit.text="确认"
            // The commit button is disabled until at least one tag is selected.
            btnCommit.isClickable=false
            // Before the tags load there are no rows to clear, so reset only clears the list and
            // the button.
            if (!::eAdapter.isInitialized) return@setOnClickListener
            for (item in eAdapter.data){
                if (item is VideoTag){
                    item.isSelected=false
                }
                if (item is MoviesTag){
                    item.selectedCount=0
                }
            }
            eAdapter.notifyDataSetChanged()
        }
    }

    // Collects distinct ids and titles from the selection; with ids 3 and 7 titled A and B, the
    // title becomes "A 等标签" and ids becomes "3,7".
    private fun selectTag() {
        val idSet = mutableSetOf<String>()
        val tittleSet = mutableSetOf<String>()
        for (item in selectedList) {
            item.id?.let {
                idSet.add(it)
            }
            item.title?.let {
                tittleSet.add(it)
            }
        }
        //没有选中任何标签时不跳转
        if (tittleSet.isEmpty()) {
            return
        }
        val intent = Intent()
        // A single id gives just its own title; the suffix is added only when more than one
        // distinct id is chosen.
        intent.putExtra("title", if (idSet.size > 1) "${tittleSet.first()} 等标签" else "${tittleSet.first()}")
        intent.putExtra("ids", idSet.joinToString(","))
        intent.setClass(this, TagResultActivity::class.java)
        startActivity(intent)
    }

    /**
     * 获取标签
     */
    private fun getTags() {
        RetrofitFactory.getInstance()
            .getTag()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<MoviesTag>>(
                this, false) {
                override fun onHandleSuccess(t: ListEntity<MoviesTag>) {
                    // On a null or empty list the adapter stays uninitialized and the grid stays
                    // empty.
                    if (t.list == null || t.list.size == 0) {
                        return
                    }
                    initTagView(t)
                }
            })
    }

    /**
     * 初始化标签列表
     */
    fun initTagView(list: ListEntity<MoviesTag>) {
        val tagTypeList = list.list
        for (movies in tagTypeList) {
            // Item type 0 marks group headers and type 1 marks tags; getSpanSize relies on these
            // values.
            movies.itemType = 0
            for (tag in movies.tag_list) {
                tag.type = 1
                movies.addSubItem(tag)
            }
        }
        eAdapter = ExpandableItemAdapter(tagTypeList)
        val manager = GridLayoutManager(this,4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A tag takes 1 of the 4 spans and any other row takes all 4, so tags wrap four to a
            // row under a full-width header.
            override fun getSpanSize(position: Int): Int = if(eAdapter.getItemViewType(position)==1)1 else manager.spanCount
        }
        tagRv.layoutManager = manager
        eAdapter.bindToRecyclerView(tagRv)
        // Expanding every group puts the tags into adapter.data, which the click handler indexes
        // by position.
        eAdapter.expandAll()
        //绑定标签事件
        eAdapter.setOnItemChildClickListener { adapter, view, position ->
            val isSelect = (view as CheckBox).isChecked
            val tag = adapter.data[position] as VideoTag
            //最多选10个标签
            if (isSelect){
                selectedList.add(tag)
            }else{
                selectedList.remove(tag)
            }
            // The limit is checked after the add; with 10 distinct ids already chosen, an eleventh
            // makes 11 and the click is undone.
            if (selectedList.distinctBy { it.id }.size>10){
                //超过选择10个标签，提示
                selectedList.remove(tag)
                view.isChecked=false
                ToastUtil.show(PlayerApplication.appContext,getString(R.string.more_than_ten))
            }else{
                //选择的tag没有超过10个，更新相关tag的选择状态和选择数量
                val currentTag = adapter.data[position] as VideoTag
                currentTag.run {
                    isSelected = isSelect
                }
                val mAdapterData = adapter.data
                for (item in mAdapterData) {
                    // Every copy of the clicked id is updated, and each copy adjusts its own
                    // group's selectedCount.
                    if (item is VideoTag && item.id == tag.id) {
                        item.isSelected = isSelect
                        val parentTag = adapter.data[adapter.getParentPosition(item)] as MoviesTag
                        if (item.isSelected) {
                            // The clicked tag was already added above, so the check keeps it from
                            // being added twice.
                            if(!selectedList.contains(item)){
                                selectedList.add(item)
                            }
                            parentTag.selectedCount++
                        } else {
                            selectedList.remove(item)
                            parentTag.selectedCount--
                        }
                    }
                }
                //更新确认按钮状态
                val selectedIds = mutableSetOf<String>()
                for (item in selectedList) {
                    item.id?.let {
                        selectedIds.add(it)
                    }
                }
                // The shown count is the number of distinct ids, not the number of list entries.
                if (selectedIds.size>0){
                    btnCommit.text = "确认(${selectedIds.size})"
                    btnCommit.isClickable=true
                }else{
                    btnCommit.text = "确认"
                    btnCommit.isClickable=false
                }
                // A full refresh redraws all copies and group headers that changed, not only the
                // clicked cell.
                eAdapter.notifyDataSetChanged()
            }
        }
    }
}
