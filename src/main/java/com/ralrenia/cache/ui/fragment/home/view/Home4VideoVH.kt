/*
 * Holds the title, one nested RecyclerView and two LinearLayout containers of a home list row,
 * found once at construction. Unlike Home3VideoVH it has no top list. A null typeView throws
 * through !!.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.mm.momo2.R

/**
 * 热门推荐  横向
 */
class Home4VideoVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var tvTitle: TextView
	var rvList: RecyclerView
	var llyRefresh: LinearLayout
	var llyMore: LinearLayout

	init {
		// Title id is from com.mm.momo2.R, the list and both buttons from com.ralrenia.cache.R.
		tvTitle = itemView.findViewById(R.id.tv_title)
		// Uses the same rv_list id as Home3VideoVH, but the lookup only searches this row's
		// itemView.
		rvList = itemView.findViewById(com.ralrenia.cache.R.id.rv_list)
		llyRefresh = itemView.findViewById(com.ralrenia.cache.R.id.home_item_refresh)
		llyMore = itemView.findViewById(com.ralrenia.cache.R.id.home_item_more)
	}
}
