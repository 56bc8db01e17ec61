/*
 * Cap on messages waiting in the engine's retry buffer.
 */
@file:JvmName("DanmuEngineKt")

package com.renmetor.frame.widget.danmu

const val MAX_BUFFERED_LENGTH = 100
