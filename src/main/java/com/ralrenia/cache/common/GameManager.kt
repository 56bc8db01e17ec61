/*
 * Fills icon fields on the caller's game-category list by position, using a fixed six-entry
 * default list, and gives every sub-item a placeholder image.
 */
package com.ralrenia.cache.common

import com.ralrenia.cache.R
import com.ralrenia.cache.bean.GameData
import com.ralrenia.cache.bean.ObGameData

object GameManager {

    /**
     * 初始化OB游戏图标
     */
    fun initObGame(list:MutableList<ObGameData>){
        val gameData = getDefaultGame()
        // The list may hold at most six categories; a seventh index throws
        // IndexOutOfBoundsException.
        list.forEachIndexed { index, obGameData ->
            obGameData.img_res_pick =gameData[index].icon_select
            obGameData.img_res =gameData[index].icon
            obGameData.sub.forEach {
                it.img_res=R.drawable.image_placeholder
            }
        }
    }

    /**
     * The order of the entries decides which icon pair each list position gets.
     */
    private fun getDefaultGame(): MutableList<GameData> {
        val gameList = mutableListOf<GameData>()
        gameList.add(GameData(R.drawable.icon_sport,R.drawable.icon_sport_select,"体育"))
        gameList.add(GameData(R.drawable.icon_chess,R.drawable.icon_chess_select,"棋牌"))
        gameList.add(GameData(R.drawable.icon_zr,R.drawable.icon_zr_select,"真人"))
        gameList.add(GameData(R.drawable.icon_lottery,R.drawable.icon_lottery_select,"彩票"))
        gameList.add(GameData(R.drawable.icon_e_sport,R.drawable.icon_e_sport_select,"电竞"))
        gameList.add(GameData(R.drawable.icon_electric,R.drawable.icon_electric_select,"电子"))
        return gameList
    }


}
