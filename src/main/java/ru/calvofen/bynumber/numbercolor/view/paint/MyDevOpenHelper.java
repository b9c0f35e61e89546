/*
 * Opens the greenDAO database, with creation left to the parent helper and every upgrade passing
 * the DrawWorkPropertyDao table to MigrationHelper.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import ru.calvofen.bynumber.numbercolor.dao.DrawWorkPropertyDao;

public class MyDevOpenHelper extends DaoMaster.OpenHelper {
    public MyDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The version numbers are not consulted; every upgrade runs the same migration.
        MigrationHelper.migrate(db, DrawWorkPropertyDao.class);
    }
}
