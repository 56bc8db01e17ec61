/*
 * Wraps a list of ObGameData items as a home entry whose type code is 7, taken from VIEW_7.
 */
package com.ralrenia.cache.ui.fragment.home.data

import com.ralrenia.cache.bean.ObGameData

/**
 * <pre>
 *     描述 ：游戏数据
 * </pre>
 */
class MultiData7Game(val gameData: List<ObGameData>) : BaseMultiData() {
    override fun typeCode(): Int {
        return HomeItemTypeDef.TypeView.VIEW_7.codeType
    }
}
