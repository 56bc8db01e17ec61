/*
 * Splits the OB game list into pages of four and hands them to the banner, which then plays on its
 * own.
 */
package com.ralrenia.cache.ui.page.mine.wallet.ob

import com.ralrenia.cache.R
import com.ralrenia.cache.bean.ObPayEntity
import com.ms.banner.Banner
import kotlin.math.ceil

object WalletObGameUtils {

    /**
     * One banner page; b1 to b4 hold consecutive games, and any slot past the end of the list
     * stays null.
     */
    class BannerGame {
        @JvmField
        var b1: com.ralrenia.cache.bean.Banner? = null
        @JvmField
        var b2: com.ralrenia.cache.bean.Banner? = null
        @JvmField
        var b3: com.ralrenia.cache.bean.Banner? = null
        @JvmField
        var b4: com.ralrenia.cache.bean.Banner? = null
    }

    fun setGameView(banner: Banner, t: ObPayEntity) {
        //欧宝游戏
        val game = t.games
        // Pages needed: 10 games give ceil(2.5) = 3, and the last page holds only games 8 and 9.
        val count = ceil(game.size / 4.toDouble()).toInt()
        val list = mutableListOf<BannerGame>()
        // With no games the list stays empty, but the banner is still set up and started.
        if (count > 0) {
            for (i in 0 until count) {
                val bannerGame = BannerGame()
                val index = i * 4
                if (index < game.size) bannerGame.b1 = game[index]
                if (index + 1 < game.size) bannerGame.b2 = game[index + 1]
                if (index + 2 < game.size) bannerGame.b3 = game[index + 2]
                if (index + 3 < game.size) bannerGame.b4 = game[index + 3]
                list.add(bannerGame)
            }
        }
        banner.setAutoPlay(true)
            .setPages(list, WalletObViewHolder())
            .setIndicatorRes(
                R.drawable.banner_wallet_ob_checked,
                R.drawable.banner_wallet_ob_un_checked
            )
            .start()
    }


}
