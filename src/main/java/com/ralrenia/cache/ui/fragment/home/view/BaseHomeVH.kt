package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef

/**
 * Home ViewHolder基类
 */
abstract class BaseHomeVH(
	var rootView:View,
	val typeView: HomeItemTypeDef.TypeView?
) : RecyclerView.ViewHolder(rootView)
