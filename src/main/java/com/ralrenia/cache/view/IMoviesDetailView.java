/*
 * Detail-screen view contract bound to MoviesDetailPresenter that receives a CacheUrl, a
 * guess-like movie list, a PromoLink and an int follow state, plus argument-less subscription and
 * like updates.
 */
package com.ralrenia.cache.view;

import com.renmetor.frame.base.interf.IBaseView;
import com.renmetor.frame.bean.Movies;
import com.renmetor.frame.bean.PromoLink;
import com.ralrenia.cache.bean.CacheUrl;
import com.ralrenia.cache.presenter.MoviesDetailPresenter;

import java.util.List;

public interface IMoviesDetailView extends IBaseView<MoviesDetailPresenter> {

    void initDownload(CacheUrl cacheUrl);

    void initGuessLike(List<Movies> videoList);

    void updateSubState();

    void initLike();

    void initShare(PromoLink link);

    void updateFollowState(int follow);
}
