package com.ralrenia.cache.bean

//商品状态修改需要监听
data class ProductFollowEvent(
    // 商品ID
    val productId: String,
    //是否已订阅
    val isSubs: Int,

    val type: Any
)
