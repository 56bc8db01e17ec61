/*
 * Stores downloaded-movie records in a GreenDAO table, one row per movie id per account. An empty
 * account name is used when no user is logged in. insertNew, isDownload and delete match both id
 * and account. getDownloadMovie matches the id for any account, and deleteAllFiles clears every
 * row.
 */
package com.ralrenia.cache.common

import com.bw.jus.bean.gen.DownloadMovieDao
import com.ralrenia.cache.PlayerApplication
import com.ralrenia.cache.bean.DownloadMovie

object DownloadDBManager {
    /**
     * The DAO is fetched once, on first access to this object.
     */
    var dao = EntityManager.getInstance().userDao

    fun insertNew(movieId: String?,  url: String, title: String?, cover: String?, duration: String = "00:00:00", downloadId: Long) {
        // GreenDAO's unique throws if more than one row matches. insertNew itself never adds a
        // second row for the same id and account.
        val users = dao.queryBuilder()
            .where(DownloadMovieDao.Properties.MovieId.eq(movieId), DownloadMovieDao.Properties.Username.eq(PlayerApplication.appContext.userInfo?.account?:""))
            .unique()
        if (users == null) {
            val user = DownloadMovie()
            user.movieId = movieId
            user.title = title
            user.cover = cover
            user.url = url
            user.duration = duration
            user.username =  PlayerApplication.appContext.userInfo?.account?:""
            user.downloadId = downloadId
            dao.insert(user)
        }
    }

    //查询所有
    fun queryDownloadedMovies(): MutableList<DownloadMovie> =  dao.queryBuilder().where(DownloadMovieDao.Properties.Username.eq(PlayerApplication.appContext.userInfo?.account?:"")).list()

    fun getDownloadMovie(movieId: String): DownloadMovie? {
        // limit(1) stops unique from throwing when several accounts have the same movie.
        return dao.queryBuilder().where(DownloadMovieDao.Properties.MovieId.eq(movieId)).limit(1).unique()
    }

    fun isDownload(movieId: String?): Boolean {
        val users = dao.queryBuilder().where(DownloadMovieDao.Properties.MovieId.eq(movieId),DownloadMovieDao.Properties.Username.eq(PlayerApplication.appContext.userInfo?.account?:"")).unique()
        return users != null
    }


    fun delete(movieId: String) {
        dao.queryBuilder().where(DownloadMovieDao.Properties.MovieId.eq(movieId),DownloadMovieDao.Properties.Username.eq(PlayerApplication.appContext.userInfo?.account?:"")).buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun deleteAllFiles() {
        // Removes the rows of every account. Entities already loaded stay attached to the session.
        dao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities()
    }
}
