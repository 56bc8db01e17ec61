/*
 * Holds the session's DownloadMovieDao. The constructor takes the master's config for that DAO
 * class, gives the session its own identity scope and builds the DAO. It then registers the DAO
 * under DownloadMovie, so the base session's generic entity methods can find it.
 */
package com.bw.jus.bean.gen;

import com.ralrenia.cache.bean.DownloadMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the app database, in the shape greenDAO generates: holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadMovieDaoConfig;

    private final DownloadMovieDao downloadMovieDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set next belongs to this session only. The map must
        // hold a config for DownloadMovieDao, as DaoMaster registers one, or get returns null and
        // clone throws.
        downloadMovieDaoConfig = daoConfigMap.get(DownloadMovieDao.class).clone();
        downloadMovieDaoConfig.initIdentityScope(type);

        downloadMovieDao = new DownloadMovieDao(downloadMovieDaoConfig, this);

        registerDao(DownloadMovie.class, downloadMovieDao);
    }

    public DownloadMovieDao getDownloadMovieDao() {
        return downloadMovieDao;
    }
}
