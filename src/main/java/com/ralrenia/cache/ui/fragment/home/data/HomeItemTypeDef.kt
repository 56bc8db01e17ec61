/*
 * Defines the integer item-type codes for the home list and the TypeView enum, which pairs each
 * code with an entry. Each BaseMultiData subclass reports its type by returning its entry's
 * codeType, and getItemTypeByCode turns a code back into an entry.
 */
package com.ralrenia.cache.ui.fragment.home.data

/**
 * <pre>
 *     描述 ：首页条目数据类型定义
 * </pre>
 */
object HomeItemTypeDef {
    //空view
    const val ITEM_TYPE_0_BOTTOM_EMPTY = -1
    //轮播图
    const val ITEM_TYPE_1_BANNER = 1
    //广告
    const val ITEM_TYPE_2_AD = 2
    //视频1
    const val ITEM_TYPE_3_VIDEO = 3
    //视频2
    const val ITEM_TYPE_4_VIDEO = 4
    //视频3
    const val ITEM_TYPE_5_VIDEO = 5
    //星光大道
    const val ITEM_TYPE_6_START = 6
    //游戏
    const val ITEM_TYPE_7_GAME = 7
    //公告
    const val ITEM_TYPE_8_NOTIFY = 8

    /**
     * 条目类型定义，和上面的常量数值对应
     */
    enum class TypeView(var codeType: Int) {
        /**
         * 轮播图
         */
        VIEW_1(ITEM_TYPE_1_BANNER),

        /**
         * 广告
         */
        VIEW_2(ITEM_TYPE_2_AD),

        /**
         * 视频1
         */
        VIEW_3(ITEM_TYPE_3_VIDEO),

        /**
         * 视频2
         */
        VIEW_4(ITEM_TYPE_4_VIDEO),

        /**
         * 星光大道
         */
        VIEW_6(ITEM_TYPE_6_START),

        /**
         * 游戏
         */
        VIEW_7(ITEM_TYPE_7_GAME),

        /**
         * 公告栏
         */
        VIEW_8(ITEM_TYPE_8_NOTIFY),

        /**
         * 空view
         */
        VIEW_0_EMPTY(ITEM_TYPE_0_BOTTOM_EMPTY);

        companion object {
            /**
             * 根据条目code获取条目
             */
            @JvmStatic
            fun getItemTypeByCode(code: Int): TypeView {
                // Matches on the constants rather than on each entry's codeType, so a new entry
                // needs its own branch here as well. Any unmatched code falls back to
                // VIEW_0_EMPTY. Code 5 has no entry, so getItemTypeByCode(5) returns VIEW_0_EMPTY,
                // as do -1 and 42.
                return when (code) {
                    ITEM_TYPE_1_BANNER -> VIEW_1
                    ITEM_TYPE_2_AD -> VIEW_2
                    ITEM_TYPE_3_VIDEO -> VIEW_3
                    ITEM_TYPE_4_VIDEO -> VIEW_4
                    ITEM_TYPE_6_START -> VIEW_6
                    ITEM_TYPE_7_GAME -> VIEW_7
                    ITEM_TYPE_8_NOTIFY -> VIEW_8
                    else -> VIEW_0_EMPTY
                }
            }
        }
    }
}
