/*
 * Lazily created singleton that opens the greenDAO database named downloadMovie and keeps its
 * DaoMaster and current DaoSession. The holder class defers construction until the first
 * getInstance call, and class initialization runs that construction once. getNewSession replaces
 * the stored session, so later getDaoSession calls return the new one.
 */
package com.ralrenia.cache.common;

import com.bw.jus.bean.gen.DaoMaster;
import com.bw.jus.bean.gen.DaoSession;
import com.ralrenia.cache.PlayerApplication;

public class GreenDaoManager {

    private DaoMaster daoMaster;

    private DaoSession daoSession;


    private GreenDaoManager() {
        init();
    }

    public static GreenDaoManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    /**
     * 单例创建对象
     */
    private static class SingleInstanceHolder {
        private static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    /**
     * 初始化
     */
    private void init() {

        // PlayerApplication.appContext must already be set before the first getInstance call,
        // because the database is opened in the constructor.
        DaoMaster.DevOpenHelper helper =   new DaoMaster.DevOpenHelper(PlayerApplication.appContext,"downloadMovie");
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();

    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * 获取一个新的DaoSession
     *
     * @return daoSession
     */
    public DaoSession getNewSession() {
        daoSession = daoMaster.newSession();

        return daoSession;
    }

}
