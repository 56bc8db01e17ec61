package com.ralrenia.cache.cache;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, as Glide's generated API names it; GlideRequests applies
 * options through it.
 */
public final class GlideOptions extends RequestOptions {
}
