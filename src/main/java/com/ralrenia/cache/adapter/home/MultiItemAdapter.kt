/*
 * Turns a mixed list of home-feed sections into the rows of one RecyclerView: banner and ad
 * carousels, movie grids with "more" and "refresh" actions, a horizontal actress strip, a game
 * grid and a scrolling notice. getItemViewType takes each element's typeCode, onCreateViewHolder
 * turns that code back into a TypeView and inflates the matching layout, and onBindViewHolder
 * casts the element to the data class for the holder's TypeView. A non-empty list gets one extra
 * empty row at the end. The host fragment is used only to show the game dialog through its child
 * fragment manager.
 */
package com.ralrenia.cache.adapter.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.common.Glides
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GameAdapter
import com.ralrenia.cache.adapter.HomeActressAdapter
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.adapter.MovieAdapterVertical
import com.ralrenia.cache.bean.Banner
import com.ralrenia.cache.bean.ObGameData
import com.ralrenia.cache.bean.StarRecommend
import com.ralrenia.cache.common.ADStatisticsUtils
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.dialog.GameDialogFragment
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.ui.fragment.home.HomeItemUtils
import com.ralrenia.cache.ui.fragment.home.data.BaseMultiData
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.ralrenia.cache.ui.fragment.home.data.MultiData1Banner
import com.ralrenia.cache.ui.fragment.home.data.MultiData2Ad
import com.ralrenia.cache.ui.fragment.home.data.MultiData3Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData4Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData6Start
import com.ralrenia.cache.ui.fragment.home.data.MultiData7Game
import com.ralrenia.cache.ui.fragment.home.data.MultiData8Notify
import com.ralrenia.cache.ui.fragment.home.view.BaseHomeVH
import com.ralrenia.cache.ui.fragment.home.view.EmptyVH
import com.ralrenia.cache.ui.fragment.home.view.Home1BannerVH
import com.ralrenia.cache.ui.fragment.home.view.Home2AdVH
import com.ralrenia.cache.ui.fragment.home.view.Home3VideoVH
import com.ralrenia.cache.ui.fragment.home.view.Home4VideoVH
import com.ralrenia.cache.ui.fragment.home.view.Home6StarsVH
import com.ralrenia.cache.ui.fragment.home.view.Home7GameVH
import com.ralrenia.cache.ui.fragment.home.view.Home8NotifyVH
import com.ralrenia.cache.ui.page.main.HomeMoreActivity
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.ralrenia.cache.ui.page.main.StarsActivity
import com.stx.xhb.xbanner.XBanner
import java.io.Serializable

/**
 * The fragment is held for the adapter's lifetime so game taps can show a dialog in its
 * childFragmentManager.
 */
class MultiItemAdapter(private val fragment :Fragment) : RecyclerView.Adapter<BaseHomeVH>() {

    /**
     * Starts empty, so getItemCount returns 0 until setDataList is first called.
     */
    private var dataList: List<BaseMultiData> = mutableListOf()


    /**
     * Stores the caller's list as given, without copying it, and rebinds every row, because
     * notifyDataSetChanged carries no per-item change information.
     */
    fun setDataList(dataList: List<BaseMultiData>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }



    /**
     * The when is used as a value and has no else branch, so every TypeView constant needs a
     * branch here. Each holder gets its TypeView so that binding can dispatch on holder.typeView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHomeVH {
        return when (HomeItemTypeDef.TypeView.getItemTypeByCode(viewType)) {
            HomeItemTypeDef.TypeView.VIEW_1 ->
                Home1BannerVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_1_banner, parent, false),HomeItemTypeDef.TypeView.VIEW_1)
            HomeItemTypeDef.TypeView.VIEW_2 ->
                Home2AdVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_2_ad, parent, false),HomeItemTypeDef.TypeView.VIEW_2)
            HomeItemTypeDef.TypeView.VIEW_3 ->
                Home3VideoVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_3_video, parent, false),HomeItemTypeDef.TypeView.VIEW_3)
            HomeItemTypeDef.TypeView.VIEW_4 ->
                Home4VideoVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_4_video, parent, false),HomeItemTypeDef.TypeView.VIEW_4)
            HomeItemTypeDef.TypeView.VIEW_6 ->
                Home6StarsVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_6_start, parent, false),HomeItemTypeDef.TypeView.VIEW_6)
            HomeItemTypeDef.TypeView.VIEW_7 ->
                Home7GameVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_7_game, parent, false),HomeItemTypeDef.TypeView.VIEW_7)
            HomeItemTypeDef.TypeView.VIEW_8 ->
                Home8NotifyVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_8_notify, parent, false),HomeItemTypeDef.TypeView.VIEW_8)
            HomeItemTypeDef.TypeView.VIEW_0_EMPTY ->
                EmptyVH(LayoutInflater.from(parent.context).inflate(R.layout.home_item_empty, parent, false),HomeItemTypeDef.TypeView.VIEW_0_EMPTY)
        }
    }

    /**
     * Each cast assumes dataList[position] is the class that matches the holder's type, which
     * holds because getItemViewType took the code from that same element. Listeners are set again
     * on every bind, so a recycled holder stops firing for its previous item.
     */
    override fun onBindViewHolder(holder: BaseHomeVH, position: Int) {
        when (holder.typeView) {
            HomeItemTypeDef.TypeView.VIEW_1 -> {
                val data = dataList[position] as MultiData1Banner
                val xBanner: XBanner = (holder as Home1BannerVH).xBanner
                // The banner's context is cast to Activity, which goWebAd needs to open the web
                // page.
                xBanner.setOnItemClickListener { banner: XBanner, model: Any, view: View?, position: Int -> goWebAd(banner.context as Activity, model) }
                // A placeholder background is set before Glide loads the banner's pic into the
                // item's ImageView.
                xBanner.loadImage { banner: XBanner?, model: Any, view: View?, position: Int ->
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.default_image_oval)
                    }
                    Glides.loadImage(view as ImageView?, (model as Banner).pic)
                }
                // Autoplay is on only when there are two or more banners; with one banner the
                // carousel stays still.
                xBanner.setAutoPlayAble(data.bannerData.size>1 ||false)
                xBanner.setBannerData(R.layout.xbanner_item_image, data.bannerData)
            }
            HomeItemTypeDef.TypeView.VIEW_2 -> {
                val data = dataList[position] as MultiData2Ad
                val xBanner: XBanner = (holder as Home2AdVH).xBanner
                xBanner.setOnItemClickListener { banner: XBanner, model: Any, view: View?, position: Int -> goWebAd(banner.context as Activity, model) }
                // Unlike the banner section, no placeholder background is set before the image
                // loads.
                xBanner.loadImage { banner: XBanner?, model: Any, view: View?, position: Int ->
                    Glides.loadImage(view as ImageView?, (model as Banner).pic)
                }
                xBanner.setAutoPlayAble(data.adData.size>1 || false)
                xBanner.setBannerData(R.layout.xbanner_item_image, data.adData)
                xBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
            HomeItemTypeDef.TypeView.VIEW_3 -> {
                val data = dataList[position] as MultiData3Video
                val vh = holder as Home3VideoVH
                // The top strip always uses pic_type 0 and span 1, so it is a one-column
                // MovieAdapter grid whatever the section's pic_type. The main list uses the
                // section's pic_type with span 2.
                setMoviesView(vh.rvTop, data.topMovies, 0,1)
                setMoviesView(vh.rvList, data.moviesList, data.pic_type,2)
                vh.tvTitle.text = data.title
                // "More" passes the section's title, id and pic_type to HomeMoreActivity.
                vh.llyMore.setOnClickListener { view: View -> goHomeMoreActivity(view.context, data.title, data.id, data.pic_type) }
                // Refresh loads the next batch into both the top strip and rvList.
                vh.llyRefresh.setOnClickListener { v: View -> getList3(v.context, data.id, data.page,vh,data) }
            }
            HomeItemTypeDef.TypeView.VIEW_4 -> {
                val data = dataList[position] as MultiData4Video
                val vh = holder as Home4VideoVH
                setMoviesView(vh.rvList, data.moviesList, data.pic_type,2)
                vh.tvTitle.text = data.title
                vh.llyMore.setOnClickListener { view: View -> goHomeMoreActivity(view.context, data.title, data.id, data.pic_type) }
                // data.page is read when the tap happens, not at bind time, so any change made to
                // data.page after binding is used by the next refresh.
                vh.llyRefresh.setOnClickListener { v: View -> getList4(v.context, data.id, data.page,vh,data) }
            }
            HomeItemTypeDef.TypeView.VIEW_6 -> {
                val data = dataList[position] as MultiData6Start
                val vh = holder as Home6StarsVH
                // The star entries come from the section's gameData list.
                setStarView(vh.rvList, data.gameData)
                vh.tvTitle.text = data.title
                vh.tvMore.setOnClickListener { v -> ActivityHelper.jumpToActivity(v.context as Activity, StarsActivity::class.java) }
                // Only a showMore of exactly 1 shows the link; any other value hides it and frees
                // its space.
                if (data.showMore == 1) {
                    vh.tvMore.visibility = View.VISIBLE
                } else {
                    vh.tvMore.visibility = View.GONE
                }
            }
            HomeItemTypeDef.TypeView.VIEW_7->{
                val data = dataList[position] as MultiData7Game
                val vh = holder as Home7GameVH
                // Rebuilds the three-column game grid from the section's game list.
                setGameView(vh.rvList, data)
            }
            HomeItemTypeDef.TypeView.VIEW_8 -> {
                val data = dataList[position] as MultiData8Notify
                val vh = holder as Home8NotifyVH
                // Binding the notice layout and marquee is left entirely to HomeItemUtils.
                HomeItemUtils.set8Notify(vh.layout, vh.marqueeView, data)
            }
            // The trailing empty row has no data to bind.
            HomeItemTypeDef.TypeView.VIEW_0_EMPTY->{

            }
            // A holder without a TypeView is left unbound.
            null -> {}
        }
    }

    /**
     * A non-empty list gets one footer row. For example, 5 sections give 6 rows, with the footer
     * at position 5; an empty list gives 0 rows and no footer.
     */
    override fun getItemCount(): Int {

        if (dataList.isNotEmpty()){
            return dataList.size +1
        }
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // lastIndex + 1 equals the list size, so only the slot after the last section is the
        // footer. With an empty list getItemCount is 0 and this method is never called.
        if (position == dataList.lastIndex+1){
            return HomeItemTypeDef.TypeView.VIEW_0_EMPTY.codeType
        }
        return dataList[position].typeCode()
    }

    /**
     * A new horizontal layout manager and adapter are created on every bind. A tap puts the star's
     * id and avatar into a Bundle for StarDetailActivity; if the item is null, both values are
     * null.
     */
    private fun setStarView(recyclerView: RecyclerView, data: List<StarRecommend>) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HomeActressAdapter(R.layout.item_actress_hor, mutableListOf())
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StarRecommend?
            val bundle = Bundle()
            bundle.putString("id", item?.id)
            bundle.putString("avatar", item?.avatar)
            ActivityHelper.jumpToActivity(recyclerView.context, StarDetailActivity::class.java, bundle)
        }
        adapter.setNewData(data)
    }

    /**
     * pic_type 2 always gives a three-column MovieAdapterVertical; any other value gives spanCount
     * columns with MovieAdapter. For example, a VIEW_3 list with pic_type 2 gets 3 columns, and
     * with pic_type 1 it gets 2.
     */
    fun setMoviesView(recyclerView: RecyclerView, moviesList: List<Movies>, pic_type: Int,spanCount:Int) {
        val gridLayoutManager = GridLayoutManager(recyclerView.context, if (pic_type == 2) 3 else spanCount)
        val adapter = if (pic_type == 2) MovieAdapterVertical() else MovieAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The tapped movie is read from the adapter's current data by position, and its id opens
        // the detail page.
        adapter.setOnItemClickListener { adapter, view, position ->
            val movies = adapter.data[position] as Movies
            MoviesDetailActivity.startViewMovie(recyclerView.context,movies.id)
        }
        adapter.setNewData(moviesList)
    }

    /**
     * A tap opens GameDialogFragment with the tapped game's code and the section's whole game
     * list, shown under the tag "gameDialog", and then records the click through
     * ADStatisticsUtils.
     */
    private fun setGameView(recyclerView: RecyclerView, gameData: MultiData7Game) {
        val data = gameData.gameData
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.layoutManager = gridLayoutManager
        val adapter = GameAdapter()
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter.setOnItemClickListener { _, _, position ->
            GameDialogFragment.newInstance(adapter.getItem(position)?.code!!,data as ArrayList<ObGameData>)
                .show(fragment.childFragmentManager,"gameDialog")
            ADStatisticsUtils.clickObGameStatistics(recyclerView.context)
        }
        adapter.setNewData(data)
    }


    /**
     * "Change batch" for a section with a top strip: HomeItemUtils.getList3 loads the page and
     * advances it (back to 1 after an empty page).
     */
    private fun getList3(context: Context, id: Int, page: Int, vh: Home3VideoVH, data3: MultiData3Video) {
        HomeItemUtils.getList3(context, id, page, vh, data3)
    }

    /**
     * Same delegation as getList3, for a section that has no top strip; the holder and data are
     * passed so the result can be written straight into them.
     */
    private fun getList4(context: Context, id: Int, page: Int, vh: Home4VideoVH,data: MultiData4Video) {
        HomeItemUtils.getList4(context, id, page, vh, data)
    }

    /**
     * Casting pic_type to Serializable? selects putExtra(String, Serializable), so a null pic_type
     * can still be passed under the "pic_type" key.
     */
    private fun goHomeMoreActivity(context: Context, title: String?, id: Int, pic_type: Int?) {
        val intent = Intent(context, HomeMoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("pic_type", pic_type as Serializable?)
        context.startActivity(intent)
    }

    /**
     * Used by both carousel sections. It opens the banner's url and title in the in-app web view,
     * then reports the click with the banner id as a string.
     */
    private fun goWebAd(context: Activity, model: Any) {
        val banner = model as Banner
        ActivityHelper.jumpAppWebViewActivity(context, banner.url, banner.title, true)
        CommonRequestsUtils.clickAdv(context, banner.id.toString())
    }

}
