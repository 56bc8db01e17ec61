/*
 * Wraps Banner items as an ad entry whose typeCode is VIEW_2's code, 2.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.ralrenia.cache.bean.Banner

/**
 * <pre>
 *     描述 ：广告数据
 * </pre>
 */
class MultiData2Ad(val adData: List<Banner>) : BaseMultiData() {
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_2.codeType
    }
}
