/*
 * Carries a section title, a showMore integer and a list of StarRecommend items, and reports type
 * code 6 through VIEW_6.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.ralrenia.cache.bean.StarRecommend

/**
 * <pre>
 *     描述 ：星光大道数据
 * </pre>
 */
class MultiData6Start(
    var title : String,
    val showMore: Int,
    val gameData: List<StarRecommend>
) : BaseMultiData() {
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_6.codeType
    }
}
