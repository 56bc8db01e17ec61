/*
 * Hosts a single fragment chosen by the caller. Before launching, a caller sets the static
 * createFragmentFunction and screenOrientation. onCreate then applies the orientation and passes
 * the fragment manager and the fltContainer id to that function.
 */
package com.renmetor.frame.activity

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.renmetor.frame.R
import com.renmetor.frame.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar

class SingleFragmentActivity : BaseActivity() {
    companion object {
        var createFragmentFunction: ((FragmentManager, Int) -> Unit)? = null
        var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_single_fragment)
        ImmersionBar.with(this).init()
        requestedOrientation = screenOrientation
        super.onCreate(savedInstanceState)
        createFragmentFunction?.invoke(supportFragmentManager, R.id.fltContainer)
        // The function is cleared after one use, so a later launch without a new function adds
        // nothing. screenOrientation is not reset and carries over to the next launch.
        createFragmentFunction=null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }
}
