/*
 * Eagerly built singleton; getUserDao fetches the DownloadMovieDao from GreenDaoManager's session
 * on every call instead of keeping it.
 */
package com.ralrenia.cache.common;

import com.bw.jus.bean.gen.DownloadMovieDao;

/**
 * Hands out the DAOs of the app database.
 */
public class EntityManager {
    private static final EntityManager INSTANCE = new EntityManager();

    public static EntityManager getInstance() {
        return INSTANCE;
    }

    public DownloadMovieDao getUserDao() {
        return GreenDaoManager.getInstance().getDaoSession().getDownloadMovieDao();
    }
}
