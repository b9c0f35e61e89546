/*
 * Looks up, lists and deletes saved drawing records through the static dao, which must be assigned
 * before any call.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import ru.calvofen.bynumber.numbercolor.dao.DrawWorkPropertyDao;

public final class GreenDaoUtils {
    public static DrawWorkPropertyDao dao;

    /**
     * Queries for the one record whose savePathProperty equals name, and unique throws if several
     * rows match. Any failure falls back to scanning loadAll for a pictureName equal to name,
     * ignoring case; returns null when neither finds one.
     */
    public static DrawWorkProperty findByName(String name) {
        try {
            QueryBuilder qb = QueryBuilder.internalCreate(dao);
            WhereCondition.PropertyCondition where = new WhereCondition.PropertyCondition(DrawWorkPropertyDao.Properties.savePathProperty,
                    "=?", name);
            qb.orderDesc(where.property);
            qb.where(where);
            return (DrawWorkProperty) qb.build().unique();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                final List<DrawWorkProperty> drawWorkPropertyList = loadAll();
                for (DrawWorkProperty drawWorkProperty : drawWorkPropertyList) {
                    if (drawWorkProperty.pictureName.equalsIgnoreCase(name)) {
                        return drawWorkProperty;
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return null;
    }

    /**
     * All records, sorted by idProperty from highest to lowest.
     */
    public static List<DrawWorkProperty> loadAll() {
        QueryBuilder queryBuilder = QueryBuilder.internalCreate(dao);
        return queryBuilder.orderDesc(DrawWorkPropertyDao.Properties.idProperty)
                .build().list();
    }
    
    public static void deleteProperty(DrawWorkProperty property) {
        dao.delete(property);
    }
}
