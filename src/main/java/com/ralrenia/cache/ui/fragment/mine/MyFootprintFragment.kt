/*
 * Shows a static two-column grid of entries from MineMenuModel.getMyFootprintFragmentList under a
 * title bar whose back button finishes the host activity. Once the view exists, initView applies
 * the immersion bar, then sets up the title bar, then the list, all through requireView(). Tapping
 * an entry passes the item and this fragment to MineMenuModel.clickMineItemJump, which handles the
 * navigation.
 */
package com.ralrenia.cache.ui.fragment.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.widget.ItemDecoration
import com.ralrenia.cache.R
import com.ralrenia.cache.adapter.MyFootprintFragmentAdapter
import com.ralrenia.cache.common.MineMenuModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyFootprintFragment : BaseFragment() {
    companion object {
        /**
         * Returns a new fragment with no arguments set.
         */
        fun instance(): BaseFragment {
            return MyFootprintFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_footprint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here and not in onCreateView because requireView() throws until onCreateView
        // has returned a view.
        initView()
    }



    private fun initView() {
        initImmersionBar(view)
        initTopView()
        initListView()
    }

    private fun initTopView() {
        requireView().findViewById<View>(com.mm.momo2.R.id.btnBack).setOnClickListener { requireActivity().finish() }
        requireView().findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.my_footprint)
    }

    private fun initListView() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(com.mm.momo2.R.id.refreshLayout)
        // The refresh layout only hosts the list: pull-to-refresh is turned off, and load-more
        // does not fire while the content is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableRefresh(false)
        val mRecyclerView = requireView().findViewById<RecyclerView>(com.mm.momo2.R.id.recyclerView)
        // The list is built once from the model, so the grid does not change while the screen is
        // open.
        val adapter = MyFootprintFragmentAdapter(MineMenuModel.getMyFootprintFragmentList(requireContext()), false)
        mRecyclerView.layoutManager = GridLayoutManager(requireContext(),2)

        val decoration = ItemDecoration(mActivity, 0, 20f, 20f)
        mRecyclerView?.addItemDecoration(decoration)
        mRecyclerView.adapter = adapter
        // The item is looked up by position through the adapter, so it matches what the adapter
        // currently shows.
        adapter.setOnItemClickListener { _, _, i ->
            MineMenuModel.clickMineItemJump(adapter.getItem(i),this)
        }
    }
}
