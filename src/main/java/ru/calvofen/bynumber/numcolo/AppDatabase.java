/*
 * Room database holding the Work table. It is opened through one lazily built instance that
 * getInstance creates with double-checked locking on the volatile field. The callback only passes
 * create and open events on to Room's defaults.
 */
package ru.calvofen.bynumber.numcolo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {Work.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public volatile static AppDatabase instance;

    public abstract WorkDao workDao();

    // The application context is used so the instance does not hold on to an Activity. Only the
    // first caller's context matters; every later call returns the same object.
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                            "ru_calvofen_bynumber.db"
                    ).addCallback(new DbCallback()
                    ).build();
                }
            }
        }
        return instance;
    }

    public static class DbCallback extends RoomDatabase.Callback {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    }
}
