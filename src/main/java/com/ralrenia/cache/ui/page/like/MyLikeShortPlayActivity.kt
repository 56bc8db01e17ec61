/*
 * Plays liked short videos. The companion start() packs the video list, page number and start
 * index into a Bundle and opens this activity through ActivityHelper. initView reads those values
 * back and adds a MyLikeShortPlayVideoFragment built from them into the lly_my_like_play
 * container.
 */
package com.ralrenia.cache.ui.page.like

import android.content.Context
import android.os.Bundle

import com.renmetor.frame.base.BaseActivity
import com.renmetor.frame.bean.Movies
import com.ralrenia.cache.R
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.ui.fragment.like.MyLikeShortPlayVideoFragment

import java.io.Serializable

/**
 * 点赞的短视频
 * 播放界面
 */
class MyLikeShortPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_like_play)
        initImmersionBar(findViewById(com.mm.momo2.R.id.toolbar))
        initView()
    }

    private fun initView() {
        // Extras are required. Starting this activity without them throws, which is why launching
        // should go through start().
        val bundle = intent.extras!!
        // Expects the list stored by start() under "list".
        val list = bundle.getSerializable("list") as List<Movies>
        val currentPosition = intent.getIntExtra("index", 0)
        // If not given, page defaults to 1 and index defaults to 0.
        val page = intent.getIntExtra("page", 1)
        val play = MyLikeShortPlayVideoFragment(list, currentPosition, page)
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment's simple class name serves as its tag.
        transaction.add(R.id.lly_my_like_play, play, play.javaClass.simpleName)
        transaction.commit()
    }

    companion object {

        /**
         * @param list  电影列表
         * @param page  页码
         * @param index 当前播放界面
         */
        @JvmStatic
        fun start(context: Context, list: List<Movies>, page: Int, index: Int) {
            val bundle = Bundle()
            // The list passed in must be a Serializable implementation; otherwise this cast
            // throws.
            bundle.putSerializable("list", list as Serializable)
            bundle.putInt("page", page)
            bundle.putInt("index", index)
            ActivityHelper.jumpToActivity(context, MyLikeShortPlayActivity::class.java, bundle)
        }
    }
}
