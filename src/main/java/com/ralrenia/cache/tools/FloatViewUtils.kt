/*
 * Manages a single floating logo menu over an activity through FloatLogoMenu. showView pairs
 * labels with images by index to build the items, configures the menu with the click listener,
 * stores it in mFloatMenu and shows it. showFloat and hideFloat act on the stored menu and do
 * nothing until showView has run. destroyFloat tears the menu down and clears the reference.
 */
package com.ralrenia.cache.tools

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import com.ralrenia.cache.R
import com.yw.game.floatmenu.FloatItem
import com.yw.game.floatmenu.FloatLogoMenu
import com.yw.game.floatmenu.FloatMenuView

object FloatViewUtils {
    var BACK = "返回"
    var REFRESH = "刷新"
    var RECHARGE = "充值"
    private var mFloatMenu: FloatLogoMenu? = null
    /**
     * 显示悬浮视图
     *
     * @param activity
     * @param onMenuClickListener
     */
    @JvmStatic
    fun showView(activity: Activity, onMenuClickListener: FloatMenuView.OnMenuClickListener?) {
        val items: MutableList<FloatItem> = ArrayList()
        val playerTexts =
            arrayOf(REFRESH, BACK)
        // Texts and images are parallel arrays paired by index; a label without a matching image
        // throws ArrayIndexOutOfBoundsException.
        val playerImages = intArrayOf(
            R.mipmap.ic_rotate_easy_photos,
            R.drawable.icon_float_logo
        )
        for (i in playerTexts.indices) {
            // The last argument is "1" only for an item labelled RECHARGE; with the two current
            // labels, every item gets an empty string.
            val item = FloatItem(
                playerTexts[i],
                Color.WHITE,
                -0x56000000,
                BitmapFactory.decodeResource(activity.resources, playerImages[i]),
                if (RECHARGE == playerTexts[i]) "1" else ""
            )
            items.add(item)
        }
        mFloatMenu = FloatLogoMenu.Builder()
            .withActivity(activity)
            .logo(BitmapFactory.decodeResource(activity.resources, R.drawable.icon_float_logo))
            .drawCicleMenuBg(true)
            .backMenuColor(Color.parseColor("#70000000"))
            .setBgDrawable(activity.resources.getDrawable(R.drawable.yw_game_float_menu_bg))
            .setFloatItems(items)
            .defaultLocation(0)
            .drawRedPointNum(false)
            .showWithListener(onMenuClickListener)
        mFloatMenu?.show()
    }

    /**
     * 显示悬浮视图
     */
    @JvmStatic
    fun showFloat() {
        if (mFloatMenu != null) {
            mFloatMenu!!.show()
        }
    }

    /**
     * 隐藏悬浮视图
     */
    @JvmStatic
    fun hideFloat() {
        if (mFloatMenu != null) {
            mFloatMenu!!.hide()
        }
    }

    @JvmStatic
    fun destroyFloat() {
        if (mFloatMenu != null) {
            mFloatMenu!!.destoryFloat()
        }
        // Clearing the reference turns later showFloat and hideFloat calls into no-ops until
        // showView runs again.
        mFloatMenu = null
    }
}
