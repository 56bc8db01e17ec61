/*
 * Displays a list of sub-games whose layout depends on an integer type, and handles taps on them.
 * newInstance stores the type and the game list in the fragment arguments, and onViewCreated reads
 * them back to build a GameImgAdapter. It then picks a two-column grid, a vertical list, or a grid
 * whose first item is full width. A tap sends visitors to login, opens GameListActivity for games
 * coded "dz", and otherwise requests a game login from the server and opens the returned URL in a
 * web view.
 */
package com.ralrenia.cache.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.utils.RxHelper
import com.renmetor.frame.utils.StatisticsUtils
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.GameImgAdapter
import com.ralrenia.cache.bean.ObGame
import com.ralrenia.cache.bean.ObSubGame
import com.ralrenia.cache.common.ActivityHelper
import com.ralrenia.cache.net.BaseObserver
import com.ralrenia.cache.net.RetrofitFactory
import com.ralrenia.cache.ui.page.main.GameListActivity
import kotlinx.android.synthetic.main.recyclerview.*

class GameImgFragment : BaseFragment() {
    // Only 1, 2 and 3 select a layout below. Any other value, including the fallback 0, leaves the
    // RecyclerView with no layout manager or adapter, though the listeners are still attached.
    private var type = 0

    companion object {
        /**
         * The bundle keys "type" and "sub" must match the ones read in onViewCreated, or the
         * fragment falls back to type 0 and an empty list.
         */
        fun newInstance(type: Int, sub: java.util.ArrayList<ObSubGame>): GameImgFragment {
            val fragment = GameImgFragment()
            val bundle = Bundle().apply {

                putInt("type", type)
                putParcelableArrayList("sub", sub)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments, the type becomes 0 and the list becomes empty instead of
        // failing.
        type = arguments?.getInt("type") ?: 0
        val dataList =
            arguments?.getParcelableArrayList<ObSubGame>("sub") ?: ArrayList()

        // The adapter also receives the type, so item rendering can vary with the same value that
        // chooses the layout.
        val mAdapter = GameImgAdapter(type, dataList)

        when (type) {
            1 -> {
                val layoutManager = GridLayoutManager(mActivity, 2)
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = mAdapter
            }
            2 -> {
                val layoutManager = LinearLayoutManager(mActivity)
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = mAdapter
            }
            3 -> {
                val layoutManager = GridLayoutManager(mActivity, 2)

                // the first item spans both columns
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                    // Position 0 takes both of the 2 spans and fills a whole row. Positions 1 and
                    // 2 take 1 span each and share the next row, and so on.
                    override fun getSpanSize(position: Int): Int {
                        if (position == 0) {
                            return 2
                        }
                        return 1
                    }
                }

                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = mAdapter
            }
        }
        mAdapter.openLoadAnimation(3)

        mAdapter.setOnItemClickListener { _, _, position ->
            if (!PlayerApplication.appContext.isVisitor()) {
                val obGame = mAdapter.getItem(position)
                // Games with ob_type_code "dz" open a native list screen carrying their id and
                // zhName. The return skips the login request below.
                if (obGame?.ob_type_code == "dz") {
                    startActivity(
                        Intent(mActivity, GameListActivity::class.java)
                            .putExtra("id", obGame.id)
                            .putExtra("title", obGame.zhName)
                    )
                    return@setOnItemClickListener
                }
                // All other games log in with the game id and an empty second argument. On success
                // the web view opens with the returned URL and a statistics event is logged with
                // that URL. Failures are left entirely to BaseObserver.
                RetrofitFactory.getInstance().loginObGame(obGame?.id, "")
                    .compose(RxHelper.observableIO2Main(this))
                    .subscribe(object : BaseObserver<ObGame>(activity, true) {
                        override fun onHandleSuccess(bean: ObGame) {
                            ActivityHelper.jumpGameWebViewActivity(mActivity, bean.url, false, true)
                            StatisticsUtils.statisticsEvent("dialog_ob_dialog", bean.url)
                        }
                    })
            } else {
                // A visitor tapping any item is sent to the login screen and no game is opened.
                ActivityHelper.jumpLoginActivity(mActivity)
            }
        }
    }
}
