/*
 * Implements DanetkiDao on a RoomDatabase with explicit SQL. Each write binds a Danetka or an Info
 * to a prepared statement through its adapter and runs inside its own transaction. Both reads run
 * the shared left-join query and turn each cursor row into a DanetkaWithInfo with
 * __readDanetkaWithInfo. Enums go in by ordinal and come back through values(), and booleans go in
 * as 1 or 0, so binding and reading must keep the same mapping. Both reads return LiveData that
 * reruns its query whenever either table changes.
 */
package com.jalbenex.danetki.db;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.jalbenex.danetki.model.Danetka;
import com.jalbenex.danetki.model.DanetkaWithInfo;
import com.jalbenex.danetki.model.Difficulty;
import com.jalbenex.danetki.model.Info;
import com.jalbenex.danetki.model.Status;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DanetkiDaoImpl implements DanetkiDao {
  // The LEFT JOIN keeps danetki that have no info row. For those rows, IFNULL turns the missing
  // status and favorite into 0, which reads back as the first Status constant and false.
  // getDanetka appends a WHERE to this query.
  private static final String SELECT_DANETKI = "SELECT danetki.*, IFNULL(danetki_info.status, 0) AS status, IFNULL(danetki_info.favorite, 0) AS favorite FROM danetki LEFT JOIN danetki_info ON danetki.id = danetki_info.danetkaId";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Danetka> __insertionAdapterOfDanetka;

  private final EntityDeletionOrUpdateAdapter<Danetka> __updateAdapterOfDanetka;

  private final EntityInsertionAdapter<Info> __insertionAdapterOfInfo;

  public DanetkiDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR IGNORE, so a danetka whose id is already stored is skipped and its row stays
    // untouched.
    this.__insertionAdapterOfDanetka = new EntityInsertionAdapter<Danetka>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `danetki` (`id`,`title`,`description`,`answer`,`difficulty`,`rating`,`serverId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Danetka value) {
        __bindDanetka(stmt, value);
      }
    };
    // A constraint failure aborts the statement. The exception leaves updateDanetki before
    // setTransactionSuccessful, so the whole batch rolls back. A danetka whose id is not stored
    // changes no row.
    this.__updateAdapterOfDanetka = new EntityDeletionOrUpdateAdapter<Danetka>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `danetki` SET `id` = ?,`title` = ?,`description` = ?,`answer` = ?,`difficulty` = ?,`rating` = ?,`serverId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Danetka value) {
        __bindDanetka(stmt, value);
        // Parameter 8 is the WHERE id. It has the same value as column 1, so an update never
        // changes a row's id.
        stmt.bindString(8, value.getId());
      }
    };
    this.__insertionAdapterOfInfo = new EntityInsertionAdapter<Info>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced whole, so status and favorite are always written together;
        // callers must pass a complete Info.
        return "INSERT OR REPLACE INTO `danetki_info` (`danetkaId`,`status`,`favorite`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Info value) {
        stmt.bindString(1, value.getDanetkaId());
        // Booleans have no SQLite type of their own: favorite is stored as 1 or 0, and the reader
        // turns any non-zero value back into true.
        stmt.bindLong(2, value.getStatus().ordinal());
        stmt.bindLong(3, value.getFavorite() ? 1 : 0);
      }
    };
  }

  // Enums are stored by ordinal, in the INTEGER columns of the schema.
  private static void __bindDanetka(SupportSQLiteStatement stmt, Danetka value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle());
    stmt.bindString(3, value.getDescription());
    stmt.bindString(4, value.getAnswer());
    stmt.bindLong(5, value.getDifficulty().ordinal());
    // A null rating is stored as SQL NULL, which the reader maps back to null.
    if (value.getRating() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindDouble(6, value.getRating());
    }
    stmt.bindString(7, value.getServerId());
  }

  @Override
  public void insertDanetki(final List<Danetka> danetki) {
    // beginTransaction and endTransaction make the list one unit. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already inserted.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDanetka.insert(danetki);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDanetki(final List<Danetka> danetki) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each danetka in the list, all within this transaction.
      __updateAdapterOfDanetka.handleMultiple(danetki);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveInfo(final Info info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Even a single row goes through a transaction, so it follows the same commit-or-rollback
      // path as the batch writes.
      __insertionAdapterOfInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DanetkaWithInfo>> getDanetki() {
    // The statement is kept for the LiveData's lifetime and rerun on each change, then released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_DANETKI, 0);
    // Observing both tables means a saveInfo triggers a rerun as much as a danetki write does;
    // false runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"danetki","danetki_info"}, false, new Callable<List<DanetkaWithInfo>>() {
      @Override
      public List<DanetkaWithInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DanetkaWithInfo> _result = new ArrayList<DanetkaWithInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__readDanetkaWithInfo(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<DanetkaWithInfo> getDanetka(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_DANETKI + " WHERE danetki.id = ?", 1);
    _statement.bindString(1, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"danetki","danetki_info"}, false, new Callable<DanetkaWithInfo>() {
      @Override
      public DanetkaWithInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An id with no stored danetka yields null, which observers must handle.
          return _cursor.moveToFirst() ? __readDanetkaWithInfo(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Columns are looked up by name, so the SELECT's column order does not matter. The id is read
  // once and also used as the Info's danetkaId, because the query selects no danetkaId column and
  // that column is absent when there is no info row.
  private static DanetkaWithInfo __readDanetkaWithInfo(Cursor _cursor) {
    final String _id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
    final Danetka _danetka = new Danetka(_id,
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "answer")),
        Difficulty.values()[_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty"))],
        _cursor.isNull(_cursorIndexOfRating) ? null : _cursor.getFloat(_cursorIndexOfRating),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "serverId")));
    final Info _info = new Info(_id,
        Status.values()[_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status"))],
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "favorite")) != 0);
    return new DanetkaWithInfo(_danetka, _info);
  }
}
