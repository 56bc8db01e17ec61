/*
 * Holds one IP geolocation lookup result deserialized by Gson, with every field read as a String
 * and the JSON key "as" mapped to ass.
 */
package com.renmetor.frame.dc

import com.google.gson.annotations.SerializedName

data class IpData(
    val status: String,
    val country: String,
    val countryCode: String,
    val region: String,
    val regionName: String,
    val city: String,
    val zip: String,
    val lat: String,
    val lon: String,
    val timezone: String,
    val isp: String,
    val org: String,
    @SerializedName("as")
    val ass: String,
    val query: String
)
