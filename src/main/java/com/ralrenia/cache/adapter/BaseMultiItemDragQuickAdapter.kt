package com.ralrenia.cache.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 多种样式拖拽条目适配器
 * @param <T>
 * @param <K>
 */
open class BaseMultiItemDragQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>
/**
 * @param data 初始数据
 */
(data: List<T>?) : BaseItemDraggableAdapter<T, K>(data) {
    /**
     * Stays null until the first addItemType call.
     */
    private var layouts: SparseArray<Int>? = null

    override fun getDefItemViewType(position: Int): Int {
        val item = mData[position]
        // Each item supplies its own view type, which must have a layout registered through
        // addItemType.
        return if (item is MultiItemEntity) {
            item.itemType
        } else DEFAULT_VIEW_TYPE
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): K {
        return createBaseViewHolder(parent, getLayoutId(viewType))
    }

    /**
     * 获取布局ID
     * 给viewType绑定布局
     * @param viewType
     * @return
     */
    private fun getLayoutId(viewType: Int): Int {
        // Throws if no type was ever registered; an unregistered viewType yields TYPE_NOT_FOUND
        // (-404) as the layout id.
        return layouts!!.get(viewType, TYPE_NOT_FOUND)
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val from = getViewHolderPosition(source)
        val to = getViewHolderPosition(target)
        // The move is passed on only when both positions are known; -1 from either side skips it.
        if (from != -1 && to != -1) {
            super.onItemDragMoving(source, target)
        }
    }

    override fun convert(helper: K, item: T?) {

    }

    /**
     * <p>
     * When you don't want to use the same layout as parent's function onCreateViewHolder().
     *
     * @param layoutResId :The layout resource id of each item.
     */
    protected fun setDefaultViewTypeLayout(layoutResId: Int) {
        // The default type is stored under DEFAULT_VIEW_TYPE.
        addItemType(DEFAULT_VIEW_TYPE, layoutResId)
    }

    /**
     * <p>
     * This method will set up layout according to the viewType. Don't forget to set up the conversion of view's datas in the method convert().
     *
     * @param type:The viewType of the item.
     * @param layoutResId :The layout resource id of each item.
     */
    protected fun addItemType(type: Int, layoutResId: Int) {
        if (layouts == null) {
            layouts = SparseArray()
        }
        layouts!!.put(type, layoutResId)
    }

    companion object {

        /**
         * Represents a viewType is not found.
         */
        const val TYPE_NOT_FOUND = -404
        private const val DEFAULT_VIEW_TYPE = -0xff
    }

}
