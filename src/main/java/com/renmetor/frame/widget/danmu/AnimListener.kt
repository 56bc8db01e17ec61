/*
 * Callback an animated view calls with itself when its animation ends.
 */
package com.renmetor.frame.widget.danmu

import android.view.View

interface AnimListener {
    fun onEnd(view: View)
}
