/*
 * Shows one top picture in two stacked layers: a blurred copy, and a sharp center-cropped copy
 * whose opacity follows blur-percent events from EventBus. The URL comes from arguments and
 * becomes empty when it is missing. Registering in onCreate is paired with unregistering in
 * onDestroy, so events may arrive while no view exists.
 */
package com.ralrenia.cache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renmetor.frame.base.BaseFragment
import com.renmetor.frame.bean.ImageModel
import com.renmetor.frame.common.Glides
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.R
import com.ralrenia.cache.common.StarTopImageBlurPercentEvent
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StarTopPicFragment : BaseFragment() {
    companion object {
        fun newInstance(picUrl: String): StarTopPicFragment {
            val fragment = StarTopPicFragment()
            val bundle = Bundle()
            bundle.putString("url", picUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts the fragment's whole lifetime, not just the view's, which is why
        // eventReceiver reaches the view with safe calls.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_star_top_pic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString("url") ?: ""
        // Loads with the application context, and with a blur radius of 25 and sampling of 1.
        Glide.with(PlayerApplication.appContext)
                .load(ImageModel(url))
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 1)))
                .into(view.findViewById<ImageView>(R.id.imageBlur))

        Glides.loadCoverImage(view.findViewById<ImageView>(R.id.imageClear), url, CenterCrop())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReceiver(event: Any) {
        // Accepts any event type but reacts only to StarTopImageBlurPercentEvent.
        when (event) {
            is StarTopImageBlurPercentEvent -> {
                // Maps percent onto alpha in the range 0 to 255. For example, 0.5 gives 127 after
                // truncation, and 1.0 gives 255, fully covering the blurred layer.
                view?.findViewById<ImageView>(R.id.imageClear)?.imageAlpha = (event.percent * 255).toInt()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
