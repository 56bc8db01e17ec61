/*
 * Holds a video section's top movies, movie list, picture type, title and id, and reports type
 * code 3 through VIEW_3.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.renmetor.frame.bean.Movies

/**
 * <pre>
 *     描述 ：视频数据
 * </pre>
 */
class MultiData3Video(
    var topMovies: ArrayList<Movies>,
    var moviesList: List<Movies>,
    var pic_type: Int,
    var title: String,
    var id: Int
) : BaseMultiData() {
    //下一页数据的页码，初始为2
    var page = 2

    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_3.codeType
    }
}
