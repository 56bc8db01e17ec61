/*
 * Top-level helpers for tinting drawables, registering ViewPager and EditText listeners through
 * builder blocks, building HTML markup strings and parsing them into Spanned text, resolving
 * colors, starting a fragment in a single-fragment activity, and assembling request headers.
 * Markup flows from genColoredString, which formats its color through getColorResString, into
 * String.html(). Headers combine auth, device, channel and version values with an encoded sign
 * time. The commonHeadMap property builds a new map on every read.
 */
package com.ralrenia.cache.tools

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renmetor.frame.utils.ChannelUtil
import com.renmetor.frame.utils.DeviceUtil
import com.renmetor.frame.utils.IntentActivityUtils
import com.renmetor.frame.utils.MD5Utils
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.common.AppSPUtils

fun getTintDrawable(drawable: Drawable, color: Int): Drawable {
    // mutate() stops the tint from spreading to other drawables that share state loaded from the
    // same resource.
    val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
    // 以 ColorStateList 形式传入 color 值
    DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color))
    return wrappedDrawable
}

fun getTintDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
    // The !! throws a NullPointerException when the resource cannot be loaded as a drawable.
    return getTintDrawable(ContextCompat.getDrawable(context, drawableRes)!!, ContextCompat.getColor(context, colorRes))
}

fun ViewPager.addOnPageChangeListener(init: ViewPagerSelectFunctions.() -> Unit): ViewPager.OnPageChangeListener {
    // The caller's block configures a fresh ViewPagerSelectFunctions before it is registered; the
    // same object is returned so the caller can remove it later.
    val functions = ViewPagerSelectFunctions().apply(init)
    addOnPageChangeListener(functions)
    return functions
}

fun EditText.addTextChangedListener(init: TextWatcherFunctions.() -> Unit): TextWatcher {
    // Same pattern as the ViewPager variant: configure, register, then return the watcher for
    // later removal.
    val functions = TextWatcherFunctions().apply(init)
    addTextChangedListener(functions)
    return functions
}

fun getColorResString(context: Context, @ColorRes colorRes: Int): String {
    val color = ContextCompat.getColor(context, colorRes)
    // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads the result, so 0x800000FF
    // becomes "#0000FF".
    return String.format("#%06X", 0xFFFFFF and color)
}

fun genColoredString(context: Context, content: String, @ColorRes colorRes: Int): String {
    val color = getColorResString(context, colorRes)
    // content is inserted verbatim, so any tags it holds stay live when the string is later parsed
    // by html().
    return "<font color=\"$color\">$content</font>"
}

fun genBoldString(context: Context, content: String): String {
    return "<b><tt>$content</tt></b>"
}

@Suppress("DEPRECATION")
fun String.html(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
} else {
    Html.fromHtml(this)
}

/**
 * Returns 0 when context is null or when the lookup throws; the exception is printed and
 * swallowed.
 */
fun getColor(context: Context?, resourceId: Int): Int {
    var color = 0
    try {
        if (context != null) {
            color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.resources.getColor(resourceId,null)
            } else {
                context.resources.getColor(resourceId)
            }
            if (color <= 0) {
                color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.getColor(resourceId)
                } else {
                    context.resources.getColor(resourceId)
                }
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return color
}

fun Context.startSingleFragmentActivity(
    fragment: Fragment, screenOrientation: Int = Configuration.ORIENTATION_PORTRAIT,
    params: Pair<String, Any>? = null, view: View? = null,
    bundle: Pair<String, Any>? = null, pair: Pair<String, Any>? = null, sharedElement: View? = null
) {
    // The first non-null extra wins in the order params, bundle, pair, and view is preferred over
    // sharedElement; with params null and bundle set, bundle is passed.
    IntentActivityUtils.startNewFragmentActivity(this, fragment, screenOrientation, params ?: bundle ?: pair, view ?: sharedElement)
}

fun startSingleFragmentActivity(activity: Context, fragment: Fragment, screenOrientation: Int, pair: Pair<String, Any>?, view: View?) =
    activity.startSingleFragmentActivity(fragment, screenOrientation, pair, view)

/**
 * Orientation falls back to the portrait default here.
 */
fun startSingleFragmentActivity(activity: Context, fragment: Fragment, pair: Pair<String, Any>?, view: View?) =
    activity.startSingleFragmentActivity(fragment, params = pair, view = view)

/**
 * A new map is built on every call; with no auth, userid and token are empty strings.
 */
fun getCommonHeadMap(): MutableMap<String, String> {
    val map = mutableMapOf<String, String>()
    val auth = PlayerApplication.appContext.getAuth()
    map["userid"] = auth?.user_id ?: ""
    val token = auth?.token ?: ""
    map["token"] = token
    val deviceId = DeviceUtil.getDeviceId()
    map["deviceid"] = deviceId
    val channel = PlayerApplication.appContext.getChannel()
    map["channelid"] = channel
    map["Referer"] = AppSPUtils.getHostUrl().toString()
    map["device_type"] = "A"
    map["app_version"] = ChannelUtil.getVersionName(PlayerApplication.appContext)
    map["allowCrossProtocolRedirects"] = "true"
    val time10 = SpLogUtils.getSignTime()
    val header = SpLogUtils.en(time10)
    // Trimming removes leading and trailing characters at or below a space, such as a trailing
    // newline in the encoded value.
    val realhead = header.trim { it <= ' ' }
    map["x-request-data"] = realhead
    return map
}
/**
 * The explicit JVM name keeps this property's getter from clashing with the getCommonHeadMap()
 * function.
 */
@get:JvmName("commonHeadMapValue")
val commonHeadMap: MutableMap<String, String> get() = getCommonHeadMap()

fun getTime10(): String{
    // Integer division truncates milliseconds to whole seconds, so 12345678 ms gives "12345".
    return ""+System.currentTimeMillis() / 1000
}
fun getSign(time:String): String {
    val key = "SIGN_KEY_PLACEHOLDER"
    // Hashes the key, the device id and the time joined in that order; changing the order changes
    // the signature.
    return MD5Utils.encrypt32(key + DeviceUtil.getDeviceId() + time)
}
