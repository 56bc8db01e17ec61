/*
 * Holds a video section's movie list, picture type, title and id with a mutable page field, and
 * reports type code 4 via VIEW_4.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.renmetor.frame.bean.Movies

/**
 * <pre>
 *     描述 ：视频数据
 * </pre>
 */
class MultiData4Video(
    var moviesList: List<Movies>,
    var pic_type: Int,
    var title: String,
    var id: Int
) : BaseMultiData() {
    //下一页数据的页码，初始为2
    var page = 2
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_4.codeType
    }
}
