/*
 * Provides a base home-screen fragment that implements every IHomeFgView callback as a no-op and
 * owns a HomeFgPresenter. Once the view exists, it runs initView, binds a new presenter to itself,
 * then asks that presenter for the upload config. onDestroy hands teardown back to the presenter,
 * and subclasses override the empty callbacks they need.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.View
import com.renmetor.frame.base.BaseFragment
import com.ralrenia.cache.bean.Category
import com.ralrenia.cache.bean.Recommend
import com.ralrenia.cache.presenter.HomeFgPresenter
import com.ralrenia.cache.view.IHomeFgView

open class BaseHomeFragment : BaseFragment(), IHomeFgView {
    var mPresenter: HomeFgPresenter? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setPresenter(HomeFgPresenter(this))
        // This must follow setPresenter, because the safe call on mPresenter would silently skip
        // the request while it is still null.
        getUpDateConfig()
    }

    private fun getUpDateConfig() {
        mPresenter?.requestUploadConfig()
    }

    override fun initView() {}
    override fun initCategory(categories: List<Category>) {}
    override fun setPresenter(presenter: HomeFgPresenter) {
        mPresenter = presenter
    }

    override fun initRecommend(recommend: Recommend.RecommendList) {}
    override fun initViewListener() {}
    override fun onFinishRefresh() {}
    override fun onError() {}
    override fun onDestroy() {
        super.onDestroy()
        mPresenter!!.destroy()
    }
}
