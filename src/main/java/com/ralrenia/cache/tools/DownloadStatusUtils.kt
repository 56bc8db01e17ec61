/*
 * Maps a movie's download status string onto the download icon and its hint label. The value "0"
 * disables and hides both views. Any other value, null included, shows them and picks the icon
 * from DownloadDBManager.isDownload for that movie.
 */
package com.ralrenia.cache.tools

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrenia.cache.R
import com.ralrenia.cache.common.DownloadDBManager

object DownloadStatusUtils {

    fun setBtnStatus(movieId: String, status: String?, ivCache: ImageView?, tvCacheHint: TextView?) {
        // Either view may be null, and each call for a missing view is skipped.
        if (status == "0") {
            ivCache?.setImageResource(R.drawable.download_nopress)
            ivCache?.setColorFilter(getColor(ivCache.context, R.color.gray1))
            tvCacheHint?.setTextColor(getColor(tvCacheHint.context, R.color.gray1))
            ivCache?.isEnabled = false
            tvCacheHint?.isEnabled = false
            // INVISIBLE, rather than GONE, keeps the space the views take in the layout.
            ivCache?.visibility = View.INVISIBLE
            tvCacheHint?.visibility = View.INVISIBLE
        } else {
            tvCacheHint?.setTextColor(getColor(tvCacheHint.context, R.color.black))
            if (DownloadDBManager.isDownload(movieId)) {
                ivCache?.setImageResource(R.drawable.download_press)
            } else {
                ivCache?.setImageResource(R.drawable.download_nopress)
            }
            ivCache?.isEnabled = true
            tvCacheHint?.isEnabled = true
            ivCache?.visibility = View.VISIBLE
            tvCacheHint?.visibility = View.VISIBLE
        }
    }

    fun getDownloadStatus(status: String?): Boolean {
        // Follows the same rule as setBtnStatus: only "0" gives false, so null gives true.
        return status != "0"
    }
}
