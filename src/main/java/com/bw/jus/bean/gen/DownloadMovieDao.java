/*
 * Maps DownloadMovie objects to rows of the DOWNLOAD_MOVIE table and back. The static createTable
 * and dropTable shape the table. The two bindValues methods write an entity into an insert or
 * update statement, and readKey and the readEntity methods turn a cursor row back into an entity
 * or key. updateKeyAfterInsert stores the new row id in the entity. These methods rely on the same
 * column order, 0 to 7, that Properties lists.
 */
package com.bw.jus.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrenia.cache.bean.DownloadMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_MOVIE", in the shape greenDAO generates.
 */
public class DownloadMovieDao extends AbstractDao<DownloadMovie, Long> {

    public static final String TABLENAME = "DOWNLOAD_MOVIE";

    /**
     * Properties of entity DownloadMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's offset in a cursor row and, plus one, its bind index in a
         * statement; only the id property is the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MovieId = new Property(1, String.class, "movieId", false, "MOVIE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Duration = new Property(5, String.class, "duration", false, "DURATION");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        /**
         * The only primitive property: it maps to an INTEGER NOT NULL column, so it is always
         * bound and read without a null check.
         */
        public final static Property DownloadId = new Property(7, long.class, "downloadId", false, "DOWNLOAD_ID");
    }

    public DownloadMovieDao(DaoConfig config) {
        super(config);
    }

    public DownloadMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept instead of the statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that are not reused after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_MOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOVIE_ID\" TEXT," + // 1: movieId
                "\"TITLE\" TEXT," + // 2: title
                "\"COVER\" TEXT," + // 3: cover
                "\"URL\" TEXT," + // 4: url
                "\"DURATION\" TEXT," + // 5: duration
                "\"USERNAME\" TEXT," + // 6: username
                "\"DOWNLOAD_ID\" INTEGER NOT NULL );"); // 7: downloadId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_MOVIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadMovie entity) {
        // Clearing first matters when a statement is reused: fields that are null now stay SQL
        // NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so column ordinal n binds at n+1. A null id is left
            // unbound, so an insert gets a new row id from SQLite.
            stmt.bindLong(1, id);
        }

        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(2, movieId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        // Bound without a check because the column is NOT NULL; an entity whose downloadId was
        // never set writes 0.
        stmt.bindLong(8, entity.getDownloadId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadMovie entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement; both
        // must change together when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String movieId = entity.getMovieId();
        if (movieId != null) {
            stmt.bindString(2, movieId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        stmt.bindLong(8, entity.getDownloadId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, e.g. 0 for a plain select of
        // this table; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadMovie readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order into the full constructor, whose argument order must
        // match; NULL text columns become null.
        DownloadMovie entity = new DownloadMovie( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // movieId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // duration
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // username
                cursor.getLong(offset + 7) // downloadId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadMovie entity, int offset) {
        // Refills an existing entity in place, field by field, instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMovieId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadId(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadMovie entity, long rowId) {
        // Writes the new row id into the entity, e.g. rowId 5 makes getId() return 5 right after
        // the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadMovie entity) {
        // A null entity has no key, so null is returned.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadMovie entity) {
        // True once an id is set, either by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base DAO run updates for this entity.
        return true;
    }
}
