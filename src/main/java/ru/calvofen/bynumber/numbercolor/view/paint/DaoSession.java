/*
 * Per-session holder that builds the single DrawWorkPropertyDao from the master's shared config
 * map and registers it for its entity class.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import ru.calvofen.bynumber.numbercolor.dao.DrawWorkPropertyDao;

public final class DaoSession extends AbstractDaoSession {
    public final DaoConfig daoConfig;
    public final DrawWorkPropertyDao drawWorkPropertyDao;
  
    public DaoSession(Database paramDatabase, IdentityScopeType paramIdentityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> paramMap) {
        super(paramDatabase);
        DaoConfig daoConfig = paramMap.get(DrawWorkPropertyDao.class);
        // Throws immediately if the master never registered this DAO class, rather than failing
        // later on use.
        Objects.requireNonNull(daoConfig);
        // The config is cloned before initIdentityScope so that each session gets its own identity
        // cache and the master's shared map is never changed.
        this.daoConfig = daoConfig.clone();
        this.daoConfig.initIdentityScope(paramIdentityScopeType);
        this.drawWorkPropertyDao = new DrawWorkPropertyDao(this.daoConfig, this);
        registerDao(DrawWorkProperty.class, this.drawWorkPropertyDao);
    }
}
