/*
 * Maps DrawWorkProperty objects to the DRAW_WORK_PROPERTY SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the bindValues pair writes an entity into a statement, and
 * readEntity and readKey rebuild rows from a cursor. Column positions are shared by Properties,
 * the bind indices (one higher) and the cursor reads, so they must change together. After an
 * insert, the row id is written back into the entity.
 */
package ru.calvofen.bynumber.numbercolor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ru.calvofen.bynumber.numbercolor.view.paint.DaoSession;
import ru.calvofen.bynumber.numbercolor.view.paint.DrawWorkProperty;

public class DrawWorkPropertyDao extends AbstractDao<DrawWorkProperty, Long> {
    public static final String TABLENAME = "DRAW_WORK_PROPERTY";

    /**
     * Ordinals 0 to 4 match both the CREATE TABLE column order and the cursor indices read in
     * readEntity.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property currentStepProperty = new Property(1, int.class, "currentStep", false, "CURRENT_STEP");
        public final static Property totalStepProperty = new Property(2, int.class, "totalStep", false, "TOTAL_STEP");
        public final static Property clickJsonProperty = new Property(3, String.class, "clickJson", false, "CLICK_JSON");
        public final static Property savePathProperty = new Property(4, String.class, "savePath", false, "SAVE_PATH");
    }

    public DrawWorkPropertyDao(DaoConfig config) {
        super(config);
    }

    public DrawWorkPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRAW_WORK_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"CURRENT_STEP\" INTEGER NOT NULL ," +
                "\"TOTAL_STEP\" INTEGER NOT NULL ," +
                "\"CLICK_JSON\" TEXT," +
                "\"SAVE_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAW_WORK_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    public void readEntity(Cursor cursor, DrawWorkProperty entity, int offset) {
    }

    @Override
    public void bindValues(DatabaseStatement stmt, DrawWorkProperty entity) {
        // Clearing first matters because statements are reused and null fields skip binding.
        // Cleared parameters go in as SQL NULL, so a null id lets SQLite assign the key.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The entity's width and height fill the CURRENT_STEP and TOTAL_STEP columns.
        stmt.bindLong(2, entity.width);
        stmt.bindLong(3, entity.height);

        String clickJson = entity.data;
        if (clickJson != null) {
            stmt.bindString(4, clickJson);
        }

        String savePath = entity.pictureName;
        if (savePath != null) {
            stmt.bindString(5, savePath);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but for the raw Android statement; the two
     * must stay identical.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, DrawWorkProperty entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.width);
        stmt.bindLong(3, entity.height);

        String clickJson = entity.data;
        if (clickJson != null) {
            stmt.bindString(4, clickJson);
        }

        String savePath = entity.pictureName;
        if (savePath != null) {
            stmt.bindString(5, savePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DrawWorkProperty readEntity(Cursor cursor, int offset) {
        // Reads fixed positions 0 to 4. Nullable id and text columns are checked with isNull so
        // they become null, while the two step columns are NOT NULL.
        DrawWorkProperty entity = new DrawWorkProperty(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getInt(1),
                cursor.getInt(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4));
        return entity;
    }


    @Override
    public Long updateKeyAfterInsert(DrawWorkProperty entity, long rowId) {
        // Storing the row id keeps the entity in step with the database, so hasKey returns true
        // after the insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DrawWorkProperty entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DrawWorkProperty entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    public void assertSinglePk(Long key) {
    }
}
