/*
 * Converts home-feed entities into Movies or Banner beans, opens follow-up screens, and sets up
 * RecyclerViews with adapters and click handlers for the star, movie and game sections. getList3
 * and getList4 request a page of movies for a module, store the result in the section's data
 * object, advance its page counter and render it through setMoviesView. A missing or empty
 * response resets that counter to 1 instead. The section data objects are changed in place, so
 * they carry paging state from one call to the next.
 */
package com.ralrenia.cache.ui.fragment.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.bean.Movies
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.widget.MyAdMarqueeView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GameAdapter
import com.ralrenia.cache.adapter.HomeActressAdapter
import com.ralrenia.cache.adapter.MovieAdapter
import com.ralrenia.cache.adapter.MovieAdapterVertical
import com.ralrenia.cache.bean.Banner
import com.ralrenia.cache.bean.HomeItemDataEntity
import com.ralrenia.cache.bean.ListEntity
import com.ralrenia.cache.bean.ObGameData
import com.ralrenia.cache.bean.StarRecommend
import com.ralrenia.cache.common.ADStatisticsUtils
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.common.AdUtils
import com.ralrenia.cache.dialog.GameDialogFragment
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.CommonRequestsUtils
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.fragment.home.data.MultiData3Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData4Video
import com.ralrenia.cache.ui.fragment.home.data.MultiData7Game
import com.ralrenia.cache.ui.fragment.home.data.MultiData8Notify
import com.ralrenia.cache.ui.fragment.home.view.Home3VideoVH
import com.ralrenia.cache.ui.fragment.home.view.Home4VideoVH
import com.ralrenia.cache.ui.page.main.HomeMoreActivity
import com.ralrenia.cache.ui.page.main.MoviesDetailActivity
import com.ralrenia.cache.ui.page.main.StarDetailActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlin.jvm.JvmStatic

object HomeItemUtils {

    /**
     * Lets Java callers use HomeItemUtils.entityToMovies directly, without going through INSTANCE.
     */
    @JvmStatic
    fun entityToMovies(bean: HomeItemDataEntity): Movies {
        // Copies nine fields. Any other Movies field keeps whatever default the new Movies
        // instance has.
        val data = Movies()
        data.id = bean.id
        data.cover = bean.cover
        data.is_buy = bean.is_buy
        data.price = bean.price
        data.title = bean.title
        data.type = bean.type
        data.score = bean.score
        data.duration = bean.duration
        data.cover_vertical = bean.cover_vertical
        return data
    }

    fun entityToBanner(bean: HomeItemDataEntity): Banner {
        val data = Banner()
        data.id = bean.id.toInt()
        data.pic = bean.pic
        data.url = bean.url
        data.title = bean.title
        return data
    }


    /**
     * Because pic_type is an Int?, Kotlin picks the Serializable overload of putExtra. The
     * receiving screen must read it as a Serializable (possibly null), not with getIntExtra.
     */
    fun goHomeMoreActivity(context: Context, title: String, id: Int, pic_type: Int?) {
        val intent = Intent(context, HomeMoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("pic_type", pic_type)
        context.startActivity(intent)
    }

    fun goWebAd(context: Activity?, model: Any) {
        // The model must be a Banner, or the cast throws ClassCastException before anything is
        // opened.
        val adBean = model as Banner
        ActivityHelper.jumpAppWebViewActivity(context, adBean.url, adBean.title, true)
        // The click is reported with the banner id as a string after the web view is launched.
        CommonRequestsUtils.clickAdv(context, adBean.id.toString())
    }

    fun setStarView(recyclerView: RecyclerView, data: List<StarRecommend>) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HomeActressAdapter(R.layout.item_actress_hor, arrayListOf())
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        // The item is looked up when the click happens. A null item still launches
        // StarDetailActivity, with null id and avatar extras.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as StarRecommend?
            val bundle = Bundle()
            bundle.putString("id", item?.id)
            bundle.putString("avatar", item?.avatar)
            ActivityHelper.jumpToActivity(recyclerView.context, StarDetailActivity::class.java, bundle)
        }
        // Data is supplied only after the layout manager, adapter and listener are in place.
        adapter.setNewData(data)
    }

    fun setMoviesView(recyclerView: RecyclerView, moviesList: List<Movies>, pic_type: Int, spanCount: Int) {
        // pic_type 2 forces three columns with MovieAdapterVertical, and any other value uses
        // spanCount. For example, getList3's top row passes 0 and 1, which gives a single-column
        // MovieAdapter.
        val gridLayoutManager = GridLayoutManager(recyclerView.context, if (pic_type == 2) 3 else spanCount)
        var adapter: BaseQuickAdapter<*, *>? = null
        if (pic_type == 2) {
            adapter = MovieAdapterVertical()
        } else {
            adapter = MovieAdapter()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The listener reads adapter.data at click time, so it sees the list that setNewData
        // installs below.
        adapter.setOnItemClickListener { _, _, position ->
            val movies = adapter.data[position] as Movies
            MoviesDetailActivity.startViewMovie(recyclerView.context, movies.id)
        }
        // The adapter is declared with star projections, so an unchecked cast is needed before the
        // typed setNewData call.
        @Suppress("UNCHECKED_CAST")
        (adapter as BaseQuickAdapter<Movies, *>).setNewData(moviesList)
    }

    fun set7GameView(fragment: Fragment, recyclerView: RecyclerView, gameData: MultiData7Game) {
        val obGameList = gameData.gameData
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.layoutManager = gridLayoutManager
        val adapter = GameAdapter()
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        adapter.setOnItemClickListener { _, _, position ->
            GameDialogFragment.newInstance(adapter.getItem(position)?.code!!, obGameList as java.util.ArrayList<ObGameData>)
                .show(fragment.childFragmentManager, "gameDialog")
            // The click statistic is recorded after the dialog is shown.
            ADStatisticsUtils.clickObGameStatistics(recyclerView.context)
        }
        adapter.setNewData(obGameList)
    }

    /**
     * The context must be an RxAppCompatActivity, or the casts throw. The page argument is what
     * the server receives, while data3.page is the caller's counter for the next request.
     */
    fun getList3(context: Context, id: Int, page: Int, vh: Home3VideoVH, data3: MultiData3Video) {
        RetrofitFactory.getInstance().module_movie_change(page, id)
            .compose(RxHelper.observableIO2Main(context as RxAppCompatActivity))
            .subscribe(object : BaseObserver<ListEntity<Movies>>(context as Activity, true) {
                override fun onHandleSuccess(moviesEntity: ListEntity<Movies>?) {
                    // A missing or empty list resets paging
                    if (moviesEntity == null || moviesEntity.list?.isEmpty() != false) {
                        data3.page = 1
                    } else {
                        val list = moviesEntity.list
                        val topMoviesList = ArrayList<Movies>()
                        val gridMovies = ArrayList<Movies>()
                        // Index 0 becomes the single top movie and the rest go to the grid. With
                        // five results, that is one top and four grid.
                        for (i in list!!.indices) {
                            // A null element in the list throws here.
                            val movies = list[i]!!
                            if (i == 0) {
                                topMoviesList.add(movies)
                            } else {
                                gridMovies.add(movies)
                            }
                        }
                        data3.topMovies = topMoviesList
                        data3.moviesList = gridMovies
                        // The counter advances only on a non-empty result.
                        data3.page = data3.page + 1
                        // Both RecyclerViews get fresh adapters on every successful call,
                        // replacing what was shown before.
                        setMoviesView(vh.rvTop, data3.topMovies, 0, 1)
                        setMoviesView(vh.rvList, data3.moviesList, data3.pic_type, 2)
                    }
                }

                // Errors are ignored, so the page counter and the views stay unchanged.
                override fun onHandleError(msg: String) {
                }
            })
    }

    /**
     * Works like getList3, but without a separate top item: every returned movie goes into one
     * grid.
     */
    fun getList4(context: Context, id: Int, page: Int, vh: Home4VideoVH, data: MultiData4Video) {
        RetrofitFactory.getInstance().module_movie_change(page, id)
            .compose(RxHelper.observableIO2Main(context as RxAppCompatActivity))
            .subscribe(object : BaseObserver<ListEntity<Movies>>(context as Activity, true) {
                override fun onHandleSuccess(t: ListEntity<Movies>?) {
                    // As in getList3, a missing or empty list resets paging.
                    if (t == null || t.list?.isEmpty() != false) {
                        data.page = 1
                    } else {
                        val list = t.list
                        val moviesList = ArrayList<Movies>()
                        for (i in list!!.indices) {
                            // A null element throws here, just as in getList3.
                            moviesList.add(list[i]!!)
                        }
                        data.moviesList = moviesList
                        data.page++
                        setMoviesView(vh.rvList, data.moviesList, data.pic_type, 2)
                    }
                }

                override fun onHandleError(msg: String) {
                }
            })
    }


    fun set8Notify(cardView: LinearLayout?, marqueeView: MyAdMarqueeView, data: MultiData8Notify) {
        AdUtils.showScrollAdNew(marqueeView, data.data)
    }
}
