/*
 * A singleton holding a private zero constant and a no-op Context method.
 */
package com.ralrenia.cache.tools

import android.content.Context

object HotFixUtils {
    private const val mHotFixVersion =0

    fun queryPatch(context: Context) {
    }
}
