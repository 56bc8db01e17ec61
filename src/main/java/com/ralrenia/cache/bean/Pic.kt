/*
 * Holds a picture id, URL and star id, and is Java Serializable.
 */
package com.ralrenia.cache.bean

import java.io.Serializable

data class Pic (val id: Int, val pic_url: String, val star_id: Int) : Serializable
