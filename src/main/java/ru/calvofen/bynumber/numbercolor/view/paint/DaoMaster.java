/*
 * Top-level greenDAO entry point for a database at schema version 2 that holds one registered DAO.
 * The master registers the DAO class so that each session it creates can build its own config. The
 * nested OpenHelper creates that DAO's table on first open.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import ru.calvofen.bynumber.numbercolor.dao.DrawWorkPropertyDao;

public final class DaoMaster extends AbstractDaoMaster {
   
    public DaoMaster(SQLiteDatabase paramSQLiteDatabase) {
        this(new StandardDatabase(paramSQLiteDatabase));
    }
    
    public DaoMaster(Database paramDatabase) {
        // The version passed here must match the one given to OpenHelper, or the stored schema and
        // the expected schema disagree.
        super(paramDatabase, 2);
        registerDaoClass(DrawWorkPropertyDao.class);
    }

    public final DaoSession newDefaultSession() {
        // Sessions with identity scope Session keep one in-memory entity per key for the life of
        // the session.
        return new DaoSession(getDatabase(), IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType paramIdentityScopeType) {
        return new DaoSession(getDatabase(), paramIdentityScopeType, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
    
        public OpenHelper(Context paramContext, String paramString) {
            super(paramContext, paramString, 2);
        }

        @Override
        public void onCreate(Database paramDatabase) {
            // The false flag means greenDAO issues a plain CREATE TABLE without IF NOT EXISTS,
            // which is fine because onCreate runs only on a fresh database.
            DrawWorkPropertyDao.createTable(paramDatabase, false);
        }

        @Override
        public void onUpgrade(Database paramDatabase, int paramInt1, int paramInt2) {
            // Any version change drops the table and recreates it empty, so every saved row is
            // lost on upgrade.
            DrawWorkPropertyDao.dropTable(paramDatabase, true);
            DrawWorkPropertyDao.createTable(paramDatabase, false);
        }
    }
}
