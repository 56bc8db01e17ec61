/*
 * Builds the lists of MineBean entries for the personal page's menus and maps a tapped entry back
 * to the screen it opens. Each entry pairs a localized title from a string resource, an integer
 * type code, an icon resource and a group value. The private type codes are the only link between
 * the list builders and clickMineItemJump, so every code handed out by a builder needs a matching
 * branch there. The dispatcher reads nothing but the tapped entry's type, and the object holds no
 * state beyond constants.
 */
package com.ralrenia.cache.common

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.MineBean
import com.ralrenia.cache.ui.page.mine.NoticeActivity
import com.ralrenia.cache.ui.page.mine.SettingsActivity

object MineMenuModel {

    /**
     * Group values for the fourth MineBean argument: 0x03E9 is 1001 and 0x03EA is 1002, well above
     * every type code below. Every list built here uses TYPE_GROUP.
     */
    const val TYPE_GROUP = 0x03E9
    const val TYPE_GROUP2 = 0x03EA

    /**
     * 我的信息
     */
    private const val TYPE_MY_HOMEPAGE = 0x0001// 我的主页
    /**
     * Type codes must stay distinct, because clickMineItemJump picks its branch by equality on
     * them alone.
     */
    private const val TYPE_MY_INFO = 0x0002// 我的信息
    private const val TYPE_MY_LEVEL = 0x0003// 我的等级
    private const val TYPE_MY_ROOM_MANAGE = 0x0004// 房间管理
    private const val TYPE_MY_BROSE_HISTORY = 0x0006// 我的浏览历史
    private const val TYPE_MY_CUSTOMER = 0x000A// 联系客服
    private const val TYPE_MY_FEEDBACK = 0x000C// 意见反馈
    private const val TYPE_SETTING = 0x000B// 系统设置

    // 页面模块
    /**
     * 页面模块
     */
    private const val TYPE_MY_SHARE = 0x0013// 我要分享
    private const val TYPE_MY_FOOTPRINT = 0x0016// 获取我的足迹列表
    /**
     * The only type code that is public, so code outside this object can recognize notice entries.
     */
    const val TYPE_MY_NOTICE = 0x0014// 我的通知


    // 我的帖子
    /**
     * 我的帖子
     */
    private const val TYPE_MY_WORKS = 14// 我的作品
    private const val TYPE_MY_COLLECTION = 13// 我的收藏
    private const val TYPE_MY_LIKE_VIDEO_SHORT = 5// 喜欢的短视频
    private const val TYPE_MY_LIKE_VIDEO_LONG = 7// 喜欢的长视频
    private const val TYPE_MY_BUY_VIDEO = 16// 已购作品
    /**
     * No list here hands out this code, but clickMineItemJump still routes it to the
     * purchased-videos screen.
     */
    private const val TYPE_MY_MOVIE = 15


    // 关注
    /**
     * 用户关注
     */
    private const val TYPE_MY_FOLLOW = 17// 我的关注
    private const val TYPE_MY_SIGN = 18// 明星签到

    // 下载
    /**
     * 下载
     */
    private const val TYPE_MY_DOWNLOAD = 21// 我的下载


    /**
     * Returns four entries in display order: personal info, share, footprint and settings. Each
     * call makes a new list.
     */
    fun getMineMenuList(context: Context): ArrayList<MineBean> {
        val list: ArrayList<MineBean> = ArrayList()
        list.add(
            MineBean(
                context.getString(R.string.my_person_info),
                TYPE_MY_INFO,
                R.drawable.icon_my_profile,
                TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.add_share_hint),
                TYPE_MY_SHARE,
                R.drawable.personal_icon_share,
                TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_footprint),
                TYPE_MY_FOOTPRINT,
                R.drawable.personal_icon_my_footprint,
                TYPE_GROUP
            )
        )

        list.add(
            MineBean(
                context.getString(R.string.sys_setting),
                TYPE_SETTING,
                R.drawable.icon_sys_setting,
                TYPE_GROUP
            )
        )
        return list
    }

    /**
     * VIP state is read from the application object when the call is made, not from the passed
     * context. Both branches build the same two entries, notice and then customer service.
     */
    fun geDataMenuList(context: Context): ArrayList<MineBean> {
        return if (PlayerApplication.appContext.isVip()) {
            getVipNavigationMenuList(context)
        } else {
            getUnVipNavigationMenuList(context)
        }
    }


    private fun getUnVipNavigationMenuList(context: Context): ArrayList<MineBean> {
        val list: ArrayList<MineBean> = ArrayList()
        list.add(
            MineBean(
                context.getString(R.string.my_notice),
                TYPE_MY_NOTICE,
                R.drawable.personal_icon_notice,
                TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_customer),
                TYPE_MY_CUSTOMER,
                R.drawable.personal_icon_help,
                TYPE_GROUP
            )
        )
        return list
    }


    private fun getVipNavigationMenuList(context: Context): ArrayList<MineBean> {
        val list: ArrayList<MineBean> = ArrayList()
        list.add(
            MineBean(
                context.getString(R.string.my_notice),
                TYPE_MY_NOTICE,
                R.drawable.personal_icon_notice,
                TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_customer),
                TYPE_MY_CUSTOMER,
                R.drawable.personal_icon_help,
                TYPE_GROUP
            )
        )
        return list
    }


    /**
     * Seven entries, each paired in order with the mipmap icons numbered 1 to 7, from follows to
     * browse history.
     */
    fun getMyFootprintFragmentList(context: Context): ArrayList<MineBean> {
        val list: ArrayList<MineBean> = ArrayList()

        list.add(
            MineBean(
                context.getString(R.string.my_follow), TYPE_MY_FOLLOW,
                R.mipmap.mine_my_footprint_1, TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_buy_video), TYPE_MY_BUY_VIDEO,
                R.mipmap.mine_my_footprint_2, TYPE_GROUP
            )
        )

        list.add(
            MineBean(
                context.getString(R.string.like_video_short), TYPE_MY_LIKE_VIDEO_SHORT,
                R.mipmap.mine_my_footprint_3, TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.like_video_long), TYPE_MY_LIKE_VIDEO_LONG,
                R.mipmap.mine_my_footprint_4, TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_collect), TYPE_MY_COLLECTION,
                R.mipmap.mine_my_footprint_5, TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_works), TYPE_MY_WORKS,
                R.mipmap.mine_my_footprint_6, TYPE_GROUP
            )
        )
        list.add(
            MineBean(
                context.getString(R.string.my_brose_history), TYPE_MY_BROSE_HISTORY,
                R.mipmap.mine_my_footprint_7, TYPE_GROUP
            )
        )
        return list
    }


    /**
     * A null entry leaves data?.type null, so no branch runs and the tap is ignored. Type codes
     * with no branch, such as TYPE_MY_HOMEPAGE, TYPE_MY_LEVEL, TYPE_MY_ROOM_MANAGE and
     * TYPE_MY_SIGN, are ignored the same way.
     */
    fun clickMineItemJump(data: MineBean?, fragment: Fragment) {
        when (data?.type) {
            TYPE_MY_WORKS -> {//我的作品
                ActivityHelper.jumpMyShortVideoActivity(fragment.context)

            }
            TYPE_MY_COLLECTION -> {
                ActivityHelper.jumpMySheetFolderActivity(fragment.context)
            }
            TYPE_MY_DOWNLOAD -> {//下载管理
                ActivityHelper.jumpCacheActivity(fragment.context)
            }
            TYPE_MY_LIKE_VIDEO_SHORT -> {//喜欢的短视频
                // The second argument picks the list: 0 for short videos here and 1 for long
                // videos in the next branch.
                ActivityHelper.jumpMyLikeActivity(fragment.context, 0)
            }
            TYPE_MY_LIKE_VIDEO_LONG -> {//喜欢的充电影院
                ActivityHelper.jumpMyLikeActivity(fragment.context, 1)

            }
            TYPE_MY_BROSE_HISTORY -> {//我的浏览历史
                ActivityHelper.jumpBrowseHistoryActivity(fragment.context)
            }
            TYPE_MY_BUY_VIDEO -> {//已购作品
                ActivityHelper.jumpMyBuyVideoActivity(fragment.context)

            }
            TYPE_MY_MOVIE -> {//追番
                // Opens the same screen as TYPE_MY_BUY_VIDEO.
                ActivityHelper.jumpMyBuyVideoActivity(fragment.context)
            }
            TYPE_MY_INFO -> {//个人信息
                ActivityHelper.jumpUserMangerActivity(fragment.context)
            }
            TYPE_MY_NOTICE -> {//我的通知
                // Passes the fragment itself rather than its context, unlike most branches here.
                ActivityHelper.jumpActivityForResult(
                    fragment as Fragment,
                    NoticeActivity::class.java
                )
            }
            TYPE_MY_FEEDBACK -> {//意见反馈
                ActivityHelper.jumpFeedBackActivity(fragment.context)
            }
            TYPE_MY_CUSTOMER -> {//我的客服
                // If no config is stored, run is skipped and nothing opens. Otherwise the config's
                // payqq value is passed on to the customer-service helper.
                AppSPUtils.getConfig()?.run {
                    ActivityHelper.jumpCustomerService(fragment.context, payqq)
                }
            }
            TYPE_SETTING -> {//系统设置
                // Starts the activity through the fragment's host activity, so nothing opens while
                // the fragment has no activity.
                var intent = Intent(fragment.context, SettingsActivity::class.java)
                fragment.activity?.startActivity(intent)
            }
            TYPE_MY_SHARE -> {//我要分享
                ActivityHelper.jumpMyShareActivity(fragment.context)
            }
            TYPE_MY_FOLLOW -> {//我的关注
                ActivityHelper.jumpToMyFollow(fragment.context)
            }
            TYPE_MY_FOOTPRINT -> {
                ActivityHelper.jumpMyFootprint(fragment.context)
            }
        }

    }

}
