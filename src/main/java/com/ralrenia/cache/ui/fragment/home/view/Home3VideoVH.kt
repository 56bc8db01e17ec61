/*
 * Holds the title, two nested RecyclerViews and two LinearLayout containers of a home list row,
 * looking each up once at construction so later binds reuse them. A null typeView throws here
 * because of !!.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.mm.momo2.R

/**
 * 猜你喜欢  网格
 */
class Home3VideoVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var tvTitle: TextView
	var rvTop: RecyclerView
	/**
	 * Separate from rvTop; the inflated layout must contain both lists.
	 */
	var rvList: RecyclerView
	var llyRefresh: LinearLayout
	var llyMore: LinearLayout

	init {
		// Title id comes from com.mm.momo2.R, the other four from com.ralrenia.cache.R.
		tvTitle = itemView.findViewById(R.id.tv_title)
		rvTop = itemView.findViewById(com.ralrenia.cache.R.id.rv_top)
		rvList = itemView.findViewById(com.ralrenia.cache.R.id.rv_list)
		llyRefresh = itemView.findViewById(com.ralrenia.cache.R.id.home_item_refresh)
		llyMore = itemView.findViewById(com.ralrenia.cache.R.id.home_item_more)
	}
}
