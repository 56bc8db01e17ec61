/*
 * Bundles integer flags and an UpLoadConfig; is_comment defaults to 1, and is_uploading() returns
 * that flag under its own JVM name.
 */
package com.ralrenia.shortvideo.dc

data class UpLoadLimit(
    val is_tag: Int,
    val isUser: Int,
    val is_uploading: Int,
    val is_comment: Int = 1,
    val uploading_config: UpLoadConfig
) {
    @JvmName("is_uploadingCall") fun is_uploading() = is_uploading
}
