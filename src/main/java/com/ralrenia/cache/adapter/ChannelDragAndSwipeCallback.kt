package com.ralrenia.cache.adapter

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback

/**
 * Long-press reordering of "my channels"; it works only while MyChannelAdapter is draggable (edit
 * mode, after setDraggable). No swipe.
 */
class ChannelDragAndSwipeCallback(adapter: MyChannelAdapter) : ItemDragAndSwipeCallback(adapter)
