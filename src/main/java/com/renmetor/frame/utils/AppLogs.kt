/*
 * Groups static logging entry points in a companion object so Java can call them as AppLogs.e(...)
 * and the like. Every method body is gated on the compile-time constant isDebug.
 */
package com.renmetor.frame.utils

class AppLogs {

    /**
     * Any construction attempt throws, so callers can only reach the companion members.
     */
    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {
        private const val isDebug = false //是否打印
        @JvmField
        var TAG = "eDWowITDNUKgND6PfQfA3OMTJ0nm640L"
        var TAGTest="test"
        /**
         * Error
         */
        @JvmStatic
        fun e(TAG: String, logStr: String) {
            if (isDebug) {
            }
        }

        /**
         * warn
         */
        @JvmStatic
        fun w(TAG: String, logStr: String) {
            if (isDebug) {
            }
        }

        /**
         * Info
         */
        @JvmStatic
        fun i(TAG: String, logStr: String) {
            if (isDebug) {
            }
        }

        /**
         * verbose
         */
        fun v(TAG: String, logStr: String) {
            // v has no @JvmStatic, so Java callers must go through AppLogs.Companion.v.
            if (isDebug) {
            }
        }

        /**
         * debug
         */
        @JvmStatic
        fun d(TAG: String, logStr: String?) {
            // Besides isDebug, a message only passes when the caller's tag equals the shared TAG
            // field, so every other tag is filtered out.
            if (isDebug && TAG == this.TAG) {
            }
        }

        @JvmStatic
        fun d(logStr: String?) {//debug  TAG
            if (isDebug) {
            }
        }
    }
}
