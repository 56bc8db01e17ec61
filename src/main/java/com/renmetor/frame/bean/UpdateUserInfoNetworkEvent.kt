package com.renmetor.frame.bean

/**
 * @desc description 通过接口更新用户信息
 */
class UpdateUserInfoNetworkEvent
