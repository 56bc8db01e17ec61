/*
 * Wraps a list of Banner items as a home entry whose type code is 1, taken from VIEW_1.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.ralrenia.cache.bean.Banner

/**
 * <pre>
 *     描述 ：轮播图数据bean
 * </pre>
 */
class MultiData1Banner(val bannerData: List<Banner>) : BaseMultiData() {
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_1.codeType
    }
}
