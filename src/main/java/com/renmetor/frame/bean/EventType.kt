/*
 * Keeps string keys that name app events, such as refreshing home categories, a balance or user
 * info.
 */
package com.renmetor.frame.bean

/**
 * 事件类型
 */
class EventType{
    companion object {
        const val EVENT_REFRESH_HOME_CATEGORIES = "refresh_home_categories"

        /**
         * 更新余额
         */
        const val EVENT_REFRESH_OB_AMOUNT = "refresh_ob_amount"

        /**
         * 更新余币用户信息
         */
        const val EVENT_REFRESH_YB_USER = "refresh_yb_user_info"
    }
}
