/*
 * Holds process-wide mutable flags and the string keys for stored login, upload and video
 * settings; each is a var that any caller can reassign.
 */
package com.renmetor.frame.common

object Constants {

    var canComment: Boolean = true

    var isShowNetDialog = false

    var IS_FIRST_COME_APP = "is_first_come_app_v2.0.0.0"

    var HAS_SHORT_VIDEO_TAG = "has_short_video_tag"

    var GLOBAL_VIDEO_CONFIG = "global_video_upload_config"

    @JvmField var LOGIN_STRING = "login_str"

    @JvmField var LOGIN_UNAME_STRING = "login_uname_str"

    @JvmField var KEY_VIDEO_HOST = "videoHost"

    @JvmField var KEY_UPLOAD = "upload_url"

}
