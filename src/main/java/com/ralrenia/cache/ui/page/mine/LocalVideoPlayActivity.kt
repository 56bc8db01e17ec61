/*
 * Plays a local video in a CoverVideoPlayer. The activity is started through instance, which packs
 * path, title, cover and needRotate into the intent. The player is set up lazily without caching
 * and starts at once. needRotate both enables OrientationUtils and decides whether the full-screen
 * button shows. Pause, resume and release go to currentPlayer, so they reach the full-screen
 * player while it is showing.
 */
package com.ralrenia.cache.ui.page.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.common.Glides
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.widget.CoverVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * 本地视频播放: plays a downloaded file ("path") with its title and cover; needRotate lets the
 * full-screen button and the sensor turn the screen.
 */
class LocalVideoPlayActivity : BaseActivity() {

    private var mPlayer: CoverVideoPlayer? = null
    private var mOrientationUtils: OrientationUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_video_play)
        val path = intent.getStringExtra("path")
        val title = intent.getStringExtra("title")
        val needRotate = intent.getBooleanExtra("needRotate", false)

        val player = findViewById<CoverVideoPlayer>(R.id.video_local_play)
        mPlayer = player
        Glides.loadImage(player.coverImage, intent.getStringExtra("cover"))
        // false turns off caching while playing, and the two nulls give no cache path and no extra
        // headers.
        player.setUpLazy(path, false, null, null, title)
        player.backButton.setOnClickListener { onBackPressed() }
        val orientationUtils = OrientationUtils(this, player)
        orientationUtils.isEnable = needRotate
        mOrientationUtils = orientationUtils
        if (needRotate) {
            player.fullscreenButton.setOnClickListener {
                // The screen is turned first, then the player opens full screen.
                orientationUtils.resolveByClick()
                player.startWindowFullscreen(this, false, true)
            }
        } else {
            player.fullscreenButton.visibility = View.GONE
        }
        player.startPlayLogic()
    }

    override fun onBackPressed() {
        // Orientation goes back to portrait first. If the player was full screen, back only leaves
        // full screen and the activity stays open.
        mOrientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        mPlayer?.currentPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        mPlayer?.currentPlayer?.onVideoResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.currentPlayer?.release()
        // The orientation listener is released along with the player so neither outlives the
        // screen.
        mOrientationUtils?.releaseListener()
    }

    companion object {
        @JvmStatic
        fun instance(path: String?, title: String?, cover: String?, needRotate: Boolean, context: Context) {
            val intent = Intent(context, LocalVideoPlayActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("title", title)
            intent.putExtra("cover", cover)
            intent.putExtra("needRotate", needRotate)
            context.startActivity(intent)
        }
    }
}
