/*
 * Shows a two-level filter list. MoviesTag headers expand or collapse in place, and VideoTag
 * children appear as checkable tags. The item type picks the layout registered in init and the
 * branch of convert that runs. Headers show how many children are selected, with the number
 * coloured, and toggle expansion on tap. Checkbox taps on children are only forwarded as child
 * clicks; nothing here changes isSelected or selectedCount.
 */
package com.ralrenia.cache.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MoviesTag
import com.ralrenia.cache.bean.VideoTag
import com.ralrenia.cache.tools.getColor

/**
 * 筛选类型标签
 * @param dataList
 */
class ExpandableItemAdapter(dataList: List<MoviesTag>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {

    companion object {
        const val TYPE_TITLE_TAG = 0
        const val TYPE_SUB_TAG = 1
    }

    /**
     * Each type used in convert needs its layout registered here so the base adapter can inflate
     * rows of that type.
     */
    init {
        addItemType(TYPE_TITLE_TAG, R.layout.item_title_tag)
        addItemType(TYPE_SUB_TAG, R.layout.item_sub_tag)

    }

    /**
     *数据赋值
     	通过Model项中返回的itemType（）的返回值来区和加载数据

     *@prams helper：属于BaseViewHolder的子类
     *@prams item: 是Model中返回了该数据的实体类。
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Branches on the view type rather than the item class. The casts below rely on title rows
        // always holding MoviesTag and sub rows VideoTag.
        when (helper.itemViewType) {
            //类别头部标题
            TYPE_TITLE_TAG -> {
                val itemTagTitle = item as MoviesTag
                //控制选中个数
                if (itemTagTitle.selectedCount > 0) {
                    // The text "(已选中" is four characters, so the number starts at index 4. A count
                    // of 7 is one digit, coloured over 4..5. A count of 12 is two digits, coloured
                    // over 4..6.
                    val styled = SpannableString("(已选中${itemTagTitle.selectedCount}项内容)")
                    //变色操作
                    if (itemTagTitle.selectedCount < 10)
                        styled.setSpan(
                            ForegroundColorSpan(getColor(mContext, R.color.colorAccent)),
                            4,
                            5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    else
                        styled.setSpan(
                            ForegroundColorSpan(getColor(mContext, R.color.colorAccent)),
                            4,
                            6,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    helper.setText(R.id.tvSelectCount, styled)
                } else {
                    // Clearing on zero matters for recycled rows that last showed a count.
                    helper.setText(R.id.tvSelectCount, "")
                }
                //类别标题tag
                helper.setText(R.id.tvTitleTag, itemTagTitle.title)
                //是否展开
                if (itemTagTitle.isExpanded) {
                    helper.setImageResource(R.id.imgToggle, R.drawable.arrow_up)
                    helper.setText(R.id.tvToggle, "收起")
                } else {
                    helper.setImageResource(R.id.imgToggle, R.drawable.arrow_down)
                    helper.setText(R.id.tvToggle, "展开")
                }
                //展开收起
                helper.itemView.setOnClickListener {
                    // The position is read when tapped, not when bound, because expanding or
                    // collapsing other headers shifts the rows.
                    val pos = helper.adapterPosition
                    if (itemTagTitle.isExpanded) {
                        collapse(pos)

                    } else {
                        expand(pos)

                    }
                }
            }
            //子类别标题
            TYPE_SUB_TAG -> {
                val itemTitle = item as VideoTag

                helper.setText(R.id.cbTag, itemTitle.title)
                // Both states are set explicitly because a recycled row keeps the previous item's
                // checked state.
                if (itemTitle.isSelected)
                    helper.setChecked(R.id.cbTag, true)
                else
                    helper.setChecked(R.id.cbTag, false)
                helper.addOnClickListener(R.id.cbTag)

            }
        }
    }

}
