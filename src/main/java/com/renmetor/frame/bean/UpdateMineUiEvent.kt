package com.renmetor.frame.bean

/**
 * @desc description ( 更新“我的”UI)
 */
class UpdateMineUiEvent
