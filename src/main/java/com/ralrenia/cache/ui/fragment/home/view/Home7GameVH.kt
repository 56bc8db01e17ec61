/*
 * Finds the row's single RecyclerView once at construction; its id comes from the imported
 * com.ralrenia.cache.R, and a null typeView throws through !!.
 */
package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrenia.cache.R
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef

class Home7GameVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!) {
	var  rvList: RecyclerView

	init {
		rvList = itemView.findViewById(R.id.rv_list)
	}
}
