package com.renmetor.frame.bean

/**
 * @desc description (修改用户信息后）更新内存中得用户信息
 */
class UpdateUserLocalDataEvent
