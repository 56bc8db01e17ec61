/*
 * Lets the user arrange two four-column grids of channel categories: their own channels on top and
 * the remaining ones below. The categories are fetched once, and stored ids decide which go on top
 * and in what order. Clicks move channels between the myChannels and allChannels lists, but only
 * while edit mode is on. The toolbar's right text toggles edit mode, and leaving it saves the top
 * grid's ids and posts an EventBus string.
 */
package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.ToastUtil
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.AllChannelAdapter
import com.ralrenia.cache.adapter.ChannelDragAndSwipeCallback
import com.ralrenia.cache.adapter.MyChannelAdapter
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import kotlinx.android.synthetic.main.activity_channel.*
import org.greenrobot.eventbus.EventBus

class ChannelActivity : BaseActivity() {

    /**
     * These are nullable because they are only built in initView, and every use goes through ?. so
     * a toggle before that does nothing.
     */
    private var myAdapter: MyChannelAdapter? = null
    private var allAdapter: AllChannelAdapter? = null

    /**
     * myChannels backs the top adapter and is also passed into AllChannelAdapter.
     */
    val myChannels = arrayListOf<Category>()
    val allChannels = arrayListOf<Category>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        initToolbarStatus()
        titleText.text = "全部频道"
        rightText.visibility = View.VISIBLE
        rightText.text = "编辑"
        rightText.setTextColor(ContextCompat.getColor(this, R.color.color_F29B3B))
        rightText.setOnClickListener {
            // Each adapter's flag is negated on its own, and the label and both tips follow only
            // myAdapter's flag.
            myAdapter?.editMode = !(myAdapter?.editMode ?: true)
            myAdapter?.setDraggable()
            allAdapter?.editMode = !(allAdapter?.editMode ?: true)
            rightText.text = if (myAdapter?.editMode == true) "完成" else "编辑"
            tvMyTip.visibility = if (myAdapter?.editMode == true) View.VISIBLE else View.GONE
            tvAllTip.visibility = if (myAdapter?.editMode == true) View.VISIBLE else View.GONE
            // Leaving edit mode: persist the chosen channel order and tell the home page to reload
            if (myAdapter?.editMode == false) {
                val keys = myAdapter?.data?.map {
                    it.id.toString()
                }
                AppSPUtils.putMyChannelIds(keys)
                EventBus.getDefault().post("refresh_home_categories")
            }
        }
        initView()
        requestData()
    }

    private fun initView() {
        rvMyChannels.layoutManager = GridLayoutManager(this, 4)
        val myAdapter = MyChannelAdapter(myChannels)
        myAdapter.setOnItemClickListener { _, _, position ->
            if (this.myAdapter?.editMode == false) return@setOnItemClickListener
            // A channel is removed only while more than 5 remain, so 6 channels can drop to 5 but
            // 5 cannot drop to 4.
            if (myChannels.size <= 5) {
                ToastUtil.show(this, "请至少保留5个频道")
                return@setOnItemClickListener
            }
            // The channel is copied to the bottom grid before removal, while position still
            // indexes it in myChannels.
            allAdapter?.addData(myChannels[position])
            myChannels.removeAt(position)
            this.myAdapter?.notifyItemRemoved(position)
            // Items after the removed one shift down by one, so they are rebound to pick up their
            // new positions.
            this.myAdapter?.notifyItemRangeChanged(position, myChannels.size - position)
        }
        myAdapter.bindToRecyclerView(rvMyChannels)
        this@ChannelActivity.myAdapter = myAdapter
        val itemTouchCallback = ChannelDragAndSwipeCallback(myAdapter)
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rvMyChannels)
        rvAllChannels.layoutManager = GridLayoutManager(this, 4)
        val allAdapter = AllChannelAdapter(allChannels, myChannels)
        allAdapter.setOnItemClickListener { _, _, position ->
            if (this@ChannelActivity.allAdapter?.editMode == false) return@setOnItemClickListener
            // With 20 channels already chosen the tap is refused, so 20 is the maximum.
            if (allAdapter.myChannels.size >= 20) {
                ToastUtil.show(this, "最多只能添加20个频道")
                return@setOnItemClickListener
            }
            val id = allChannels[position].id
            // Channels are compared by id, so a channel already on top is never added twice.
            if (allAdapter.myChannels.any { it.id == id }) {
                ToastUtil.show(this, "已添加此频道")
                return@setOnItemClickListener
            }
            allAdapter.myChannels.add(allChannels[position])
            // The channel was appended, so its index is the last one in the list.
            this.myAdapter?.notifyItemInserted(allAdapter.myChannels.size - 1)
            // This runs last because allChannels[position] must be read before the item is removed
            // from the bottom grid.
            this@ChannelActivity.allAdapter?.remove(position)
        }
        allAdapter.bindToRecyclerView(rvAllChannels)
        this@ChannelActivity.allAdapter = allAdapter
    }

    private fun requestData() {
        RetrofitFactory.getInstance()
            .homeCategory()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : BaseObserver<ListEntity<Category>>(this@ChannelActivity, true) {
                override fun onHandleSuccess(t: ListEntity<Category>) {
                    val myChannelIds = AppSPUtils.getMyChannelIds()
                    // Only categories whose id string is absent from the stored ids go to the
                    // bottom grid.
                    allChannels.addAll(t.list.filter { !myChannelIds.contains(it.id.toString()) })
                    allAdapter?.notifyDataSetChanged()
                    myChannels.clear()
                    // The outer loop runs over stored ids, so the saved order wins. For example,
                    // stored ["3","1"] gives 3 then 1 whatever the server order, and ids the
                    // server no longer returns are simply skipped.
                    myChannelIds.forEach {
                        t.list.forEach { category ->
                            if (it == category.id.toString()) {
                                myChannels.add(category)
                            }
                        }
                    }
                    myAdapter?.notifyDataSetChanged()
                }
            })
    }
}
