/*
 * Draggable list of channel categories that shows each title and, only in edit mode, a remove
 * icon.
 */
package com.ralrenia.cache.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.Category

class MyChannelAdapter(val list: ArrayList<Category>) :
    BaseItemDraggableAdapter<Category, BaseViewHolder>(R.layout.item_channel, list) {

    /**
     * Setting editMode registers the drag listener again and redraws every row, so the remove
     * icons appear or disappear.
     */
    var editMode: Boolean = false
        set(value) {
            field = value
            setOnItemDragListener(mOnItemDragListener)
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tvName).text = item.title
            findViewById<ImageView>(R.id.ivFunction).visibility = if (editMode) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.ivFunction).setImageResource(R.drawable.ic_channel_remove)
        }
    }

    /**
     * Dragging does not follow editMode by itself; call this after changing editMode to copy its
     * value into itemDragEnabled.
     */
    fun setDraggable() {
        itemDragEnabled = editMode
    }
}
