package com.ralrenia.cache.ui.page.main

import android.os.Bundle
import com.renmetor.frame.base.BaseActivity
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.fragment.GameListFragment

/**
 * 游戏列表: the games of one OB category ("id"), titled "title".
 */
class GameListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_list)
        initToolbarStatus()
        setToolBarTitle(intent.getStringExtra("title"))
        if (savedInstanceState == null) {
            val fragment = GameListFragment.instance(1, intent.getStringExtra("id"))
            // The list loads on its first visible hint, which a pager would otherwise give.
            fragment.userVisibleHint = true
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_game_list, fragment)
                .commit()
        }
    }
}
