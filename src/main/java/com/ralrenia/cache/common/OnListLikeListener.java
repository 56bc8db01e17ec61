/*
 * Callback for a LikeButton in a list being liked or unliked, with its row position.
 */
package com.ralrenia.cache.common;

import com.like.LikeButton;

public interface OnListLikeListener {
    void liked(LikeButton likeButton, int position);

    void unLiked(LikeButton likeButton, int position);
}
