/*
 * Binds selectable tags as check boxes, with the layout supplied by the caller; it must contain a
 * CheckBox with id cb.
 */
package com.ralrenia.cache.adapter

import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrenia.cache.R
import com.ralrenia.shortvideo.dc.TagList

class TagListAdapter(layoutResId: Int) : BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: TagList) {
        val checkBox = helper.getView<CheckBox>(R.id.cb) as CheckBox
        helper.setText(R.id.cb,item.title)
        checkBox.setText(item.title)
        // Both branches set the checked state and the end drawable, so a recycled box never keeps
        // the check icon of a previously selected tag.
        if (item.isSelect) {
            checkBox.isChecked = true
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(mContext,
                R.drawable.ic_check), null)
        } else {
            checkBox.isChecked = false
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null)
        }

    }
}
