package com.renmetor.frame.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.renmetor.frame.R
import com.renmetor.frame.activity.SingleFragmentActivity
import java.io.Serializable

object IntentActivityUtils {

    /** Puts each key/value pair into the intent's extras. */
    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        val bundle = Bundle()
        params.forEach { put(bundle, it.first, it.second) }
        intent.putExtras(bundle)
    }

    @JvmStatic
    fun startNewFragmentActivity(context: Context, fragment: Fragment) {
        startNewFragmentActivity(context, fragment, Configuration.ORIENTATION_PORTRAIT, null, null)
    }

    /**
     * Shows fragment in a SingleFragmentActivity. screenOrientation is a Configuration value
     * (portrait, landscape, or undefined for no fixed orientation); params goes into the
     * fragment's arguments; view, when given, is the shared element of the transition.
     */
    @JvmStatic
    fun startNewFragmentActivity(
        context: Context, fragment: Fragment, screenOrientation: Int,
        params: Pair<String, Any>?, view: View?
    ) {
        if (params != null) {
            val arguments = fragment.arguments ?: Bundle()
            put(arguments, params.first, params.second)
            fragment.arguments = arguments
        }
        SingleFragmentActivity.screenOrientation = when (screenOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        SingleFragmentActivity.createFragmentFunction = { fm, containerId ->
            fm.beginTransaction().replace(containerId, fragment).commit()
        }
        val intent = Intent(context, SingleFragmentActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (view != null) {
            val name = ViewCompat.getTransitionName(view) ?: "shared_element"
            ViewCompat.setTransitionName(view, name)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, name)
            context.startActivity(intent, options.toBundle())
        } else {
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }

    private fun put(bundle: Bundle, key: String, value: Any?) {
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") bundle.putStringArray(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") bundle.putParcelableArray(key, value as Array<Parcelable>)
                else -> bundle.putSerializable(key, value)
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
