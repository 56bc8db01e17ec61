package com.renmetor.frame.bean

/**
 * @desc description  清空用户信息
 */
class UpdateUserClearInfoEvent
