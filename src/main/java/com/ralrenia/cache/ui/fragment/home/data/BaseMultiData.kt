package com.ralrenia.cache.ui.fragment.home.data

/**
 * <pre>
 *     描述 ：多条目类型数据基类
 * </pre>
 */
abstract class BaseMultiData {
    //条目类型
    abstract fun typeCode(): Int
}
