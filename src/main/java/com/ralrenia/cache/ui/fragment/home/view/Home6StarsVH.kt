/*
 * Finds a title, a "more" TextView and a RecyclerView once at construction, taking ids from both
 * com.mm.momo2.R and com.ralrenia.cache.R; a null typeView throws through !!.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef
import com.mm.momo2.R

class Home6StarsVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var tvTitle: TextView
	var tvMore: TextView
	var rvList: RecyclerView

	init {
		tvTitle = itemView.findViewById(R.id.tv_title)
		tvMore = itemView.findViewById(R.id.tv_more)
		rvList = itemView.findViewById(com.ralrenia.cache.R.id.rv_list)
	}
}
