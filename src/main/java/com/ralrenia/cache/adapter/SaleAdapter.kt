/*
 * Supplies rows for a BulletinAdapter view, each showing the account, game and amount of one
 * WinNewEntity.
 */
package com.ralrenia.cache.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralrenia.cache.R
import com.ralrenia.cache.bean.config.WinNewEntity
import me.bakumon.library.adapter.BulletinAdapter

class SaleAdapter(context: Context?, data: List<WinNewEntity?>?) : BulletinAdapter<WinNewEntity?>(context, data) {
    override fun getView(position: Int): View {
        // A fresh view is inflated on every call with no reuse, and a null entity leaves all three
        // texts empty.
        val root = getRootView(R.layout.item_win_info)
        val entity = mData[position]
        root.findViewById<TextView>(R.id.tv_item_win_info_name).text = entity?.account
        root.findViewById<TextView>(R.id.tv_item_win_info_game).text = entity?.game
        root.findViewById<TextView>(R.id.tv_item_win_info_money).text = entity?.money
        return root
    }
}
