/*
 * Wraps a URL string as a GlideUrl so Glide can load it.
 */
package com.renmetor.frame.bean

import com.bumptech.glide.load.model.GlideUrl

class ImageModel(val url: String? = "") : GlideUrl(url)
