/*
 * Wraps a nullable list of MarqueeDataItem, and typeCode returns 8 from VIEW_8 even when the list
 * is null.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.ralrenia.shortvideo.dc.MarqueeDataItem

/**
 * <pre>
 *     描述 ：公告数据
 * </pre>
 */
class MultiData8Notify(val data: MutableList<MarqueeDataItem>?) : BaseMultiData() {
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_8.codeType
    }
}
