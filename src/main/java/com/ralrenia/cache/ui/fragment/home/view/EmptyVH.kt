package com.ralrenia.cache.ui.fragment.home.view

import android.view.View
import com.ralrenia.cache.ui.fragment.home.data.HomeItemTypeDef

/**
 *   空白
 */
class EmptyVH(itemView: View, typeView: HomeItemTypeDef.TypeView?) : BaseHomeVH(itemView, typeView!!)
