/*
 * Rebuilds the listed greenDAO tables in four passes that must run in this order: each existing
 * table is copied into a "_TEMP" table, every table is dropped through its DAO, every table is
 * created again, and each copy is then poured back and dropped. Every copy exists before the first
 * drop. The passes line up by array index, which is why tempTables holds one entry, possibly null,
 * per DAO class. Reflection failures surface as RuntimeException.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades greenDAO tables without losing rows: each table is copied to a temp table, all tables
 * are dropped and created from the DAOs, and the columns that the old and the new table share are
 * copied back.
 */
public final class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Parallel to daoClasses by index: a null entry marks a table that did not exist yet, so
        // there is nothing to restore for it.
        List<String> tempTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String tempTable = null;
            if (tableExists(db, table)) {
                tempTable = table + "_TEMP";
                // Clears any table already holding the temp name, since CREATE TABLE fails when
                // the name is taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
                db.execSQL("CREATE TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + table + "\"");
            }
            tempTables.add(tempTable);
        }

        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // true makes greenDAO's dropTable use IF EXISTS; the false passed to createTable below
            // makes it a plain CREATE TABLE, which cannot clash because every table was just
            // dropped.
            invokeStatic(daoClass, "dropTable", db, true);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeStatic(daoClass, "createTable", db, false);
        }

        for (int i = 0; i < daoClasses.length; i++) {
            String tempTable = tempTables.get(i);
            if (tempTable == null) {
                continue;
            }
            DaoConfig config = new DaoConfig(db, daoClasses[i]);
            List<String> oldColumns = getColumns(db, tempTable);
            List<String> common = new ArrayList<>();
            // Only columns present in both the new schema and the copy are carried over, in the
            // new schema's order; e.g. old columns A,B and new A,B,C give INSERT (A,B) SELECT A,B,
            // and C is left to its default.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String columns = TextUtils.join(",", common);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns + " FROM \"" + tempTable + "\"");
            }
            // The copy is dropped even when no column matched, and then the rebuilt table stays
            // empty.
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns no rows but the cursor still reports the table's column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }

    /**
     * Calls the generated static createTable/dropTable(Database, boolean) of the DAO.
     */
    private static void invokeStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            // getDeclaredMethod looks only at methods declared on daoClass itself, and invoke with
            // a null target works because the method is static.
            Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
