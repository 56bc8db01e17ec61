/*
 * Top-level Android UI helpers: tinting drawables, building HTML snippets that String.html turns
 * into styled text, resolving colors across API levels, and registering listeners built with a DSL
 * block. The startActivity helpers build an explicit Intent for the reified Activity type and pass
 * extras through IntentActivityUtils.
 */
package com.renmetor.frame.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.renmetor.frame.utils.IntentActivityUtils

fun getTintDrawable(drawable: Drawable, color: Int): Drawable {
    // mutate() keeps the tint off other drawables that share this drawable's state.
    val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
    DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color))
    return wrappedDrawable
}

fun getTintDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable {
    // The !! throws if the resource yields no drawable.
    val drawable = ContextCompat.getDrawable(context, drawableRes)!!
    return getTintDrawable(drawable, ContextCompat.getColor(context, colorRes))
}

/**
 * Builds a page change listener from the given DSL block and registers it.
 */
fun ViewPager.addOnPageChangeListener(init: ViewPagerSelectFunctions.() -> Unit): ViewPager.OnPageChangeListener {
    // The configured ViewPagerSelectFunctions is itself the listener, so the returned object can
    // later be removed.
    val functions = ViewPagerSelectFunctions().also { init(it) }
    this.addOnPageChangeListener(functions)
    return functions
}

/**
 * Builds a text watcher from the given DSL block and registers it.
 */
fun EditText.addTextChangedListener(init: TextWatcherFunctions.() -> Unit): TextWatcher {
    val functions = TextWatcherFunctions().also { init(it) }
    this.addTextChangedListener(functions)
    return functions
}

fun getColorResString(context: Context, @ColorRes colorRes: Int): String {
    // Masking with 0xFFFFFF drops the alpha byte, so opaque red 0xFFFF0000 becomes "#FF0000".
    return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, colorRes))
}

fun genColoredString(context: Context, content: String, @ColorRes colorRes: Int): String {
    return "<font color=\"${getColorResString(
        context,
        colorRes
    )}\">${content}</font>"
}

fun genBoldString(context: Context, content: String): String {
    return "<b><tt>${content}</tt></b>"
}

fun String.html(): Spanned {
    val text: Spanned
    // API 24 and later take a mode flag; older devices use the one-argument overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        text = android.text.Html.fromHtml(
            this,
            android.text.Html.FROM_HTML_MODE_COMPACT
        )
    } else {
        text = android.text.Html.fromHtml(this)
    }
    return text
}

fun getColor(context: Context?, resourceId: Int): Int {

    // Stays 0 if context is null or a lookup throws.
    var color: Int = 0

    if (context != null) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                color = context.resources.getColor(resourceId, null)
            else
                color = context.resources.getColor(resourceId)
            //maybe is zero
            if (color <= 0)
                // Colors with alpha of 0x80 or more are negative Ints, so this second lookup also
                // runs for them, e.g. opaque 0xFF000000.
                color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    context.getColor(resourceId)
                else
                    context.resources.getColor(resourceId)
        } catch (e: Exception) {
            // The exception is only printed, and the current color is returned.
            e.printStackTrace()
        }
    }
    return color

}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>, flags: Int = -1) {
    val intent = Intent(this, T::class.java)
    // -1 means no flags are added.
    if (flags != -1) intent.addFlags(flags)
    if (params.isNotEmpty()) IntentActivityUtils.fillIntentArguments(intent, params)
    this.startActivity(intent)
}

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>,flags: Int = -1) {
    // A fragment with no context returns without launching.
    val intent = Intent(context ?: return, T::class.java)
    if (flags != -1) intent.addFlags(flags)
    if (params.isNotEmpty()) IntentActivityUtils.fillIntentArguments(intent, params)
    // Nothing starts if the fragment has no host activity.
    activity?.startActivity(intent)
}
