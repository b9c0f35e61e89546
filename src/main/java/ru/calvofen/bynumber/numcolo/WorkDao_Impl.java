/*
 * Implements WorkDao on a RoomDatabase through two statement adapters built once in the
 * constructor, one for INSERT OR REPLACE and one for DELETE by workId. insert and delete each run
 * inside their own transaction. getAll runs a single query and maps each cursor row to a new Work.
 * Only the six persisted columns are written and read, so width and height never reach the
 * database.
 */
package ru.calvofen.bynumber.numcolo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkDao_Impl implements WorkDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Work> __insertionAdapterOfWork;

  public final EntityDeletionOrUpdateAdapter<Work> __deletionAdapterOfWork;

  public WorkDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWork = new EntityInsertionAdapter<Work>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the listed column order, so bind must use the same indices 1 to 6.
        return "INSERT OR REPLACE INTO `works` (`lastModified`,`name`,`progress`,`rawId`,`workId`,`workPicPath`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Work value) {
        stmt.bindLong(1, value.getLastModified());
        // Nullable strings are bound as SQL NULL instead of passing null to bindString.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.getProgress());
        if (value.rawId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.rawId);
        }
        if (value.workId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.workId);
        }
        if (value.workPicPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.workPicPath);
        }
      }
    };
    this.__deletionAdapterOfWork = new EntityDeletionOrUpdateAdapter<Work>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `works` WHERE `workId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Work value) {
        // workId is the only value used to match the row to delete.
        if (value.workId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.workId);
        }
      }
    };
  }

  @Override
  public void insert(final Work work) {
    // Throws if called while a suspending transaction is open on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWork.insert(work);
      // Marking success before endTransaction commits the insert. If the adapter throws, this line
      // is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Work work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the workId and runs the DELETE; a Work with no matching row deletes nothing.
      __deletionAdapterOfWork.handle(work);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Work> getAll() {
    final String _sql = "SELECT * FROM works ORDER BY lastModified DESC";
    // The query has no bind arguments, hence 0. The statement comes from a shared pool and is
    // given back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once before the loop, and a missing column throws instead of
      // letting the loop read the wrong data.
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawId");
      final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "workId");
      final int _cursorIndexOfWorkPicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "workPicPath");
      // Presized to the number of rows the cursor reports.
      final List<Work> _result = new ArrayList<Work>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Work _item;
        _item = new Work();
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModified(_tmpLastModified);
        // NULL text columns become null fields, while lastModified and progress are read directly
        // with getLong and getInt.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _item.rawId = null;
        } else {
          _item.rawId = _cursor.getString(_cursorIndexOfRawId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkId)) {
          _item.workId = null;
        } else {
          _item.workId = _cursor.getString(_cursorIndexOfWorkId);
        }
        if (_cursor.isNull(_cursorIndexOfWorkPicPath)) {
          _item.workPicPath = null;
        } else {
          _item.workPicPath = _cursor.getString(_cursorIndexOfWorkPicPath);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since each persisted field maps to a plain SQLite type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
