package com.ralrenia.shortvideo.common

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.renmetor.frame.base.BaseApplication
import java.io.IOException
import java.util.Locale

/**
 * 定位: one location fix from the network or GPS provider, and its address.
 */
object LocationUtil {

    /** Listener for one fix; super.onLocationChanged stops the updates. */
    open class LocListener : LocationListener {
        internal var manager: LocationManager? = null

        override fun onLocationChanged(location: Location) {
            manager?.removeUpdates(this)
            manager = null
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /** The caller must hold a location permission; without one nothing is reported. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun requestLatitudeAndLongtitude(context: Context, listener: LocListener) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return
        try {
            listener.manager = manager
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener.manager = null
        }
    }

    /** 地址 of the location, or null when none is found. */
    @JvmStatic
    fun getLocationAddress(location: Location): Address? {
        return try {
            Geocoder(BaseApplication.appContext, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
