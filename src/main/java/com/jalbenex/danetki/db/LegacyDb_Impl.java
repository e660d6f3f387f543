/*
 * Implements a Room database for a single danetki table that holds an integer _id and an isFav
 * flag, at schema version 7. legacyDao lazily creates one shared DAO, and
 * createInvalidationTracker watches danetki for writes. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates, drops, validates and opens that table, then hands it to a SQLite helper
 * from the configured factory.
 */
package com.jalbenex.danetki.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LegacyDb_Impl extends LegacyDb {
  /**
   * The field is volatile so that a DAO assigned under the lock is visible to threads that read it
   * without locking.
   */
  private volatile LegacyDao legacyDao;

  @Override
  public LegacyDao legacyDao() {
    // This uses double-checked locking: the fast path skips the lock once the DAO is set, and the
    // recheck under the lock ensures only one LegacyDaoImpl is ever built.
    if (legacyDao != null) {
      return legacyDao;
    } else {
      synchronized(this) {
        if(legacyDao == null) {
          legacyDao = new LegacyDaoImpl(this);
        }
        return legacyDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the danetki table is registered, so observers are notified only of writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "danetki");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed to the delegate is 7, and the first hash after the delegate must match
    // the one stored by createAllTables for validation to pass.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `danetki` (`_id` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The room_master_table row with id 42 keeps the identity hash that is compared on later
        // opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3d47a9c2ba3405e50df9d0936b2dbd1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `danetki`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Callbacks are notified after the table is dropped, so they see the schema already
            // emptied.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema has _id as primary key position 1 and isFav as an ordinary column,
        // and both columns are NOT NULL, as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDanetki = new HashMap<String, TableInfo.Column>(2);
        _columnsDanetki.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsDanetki.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDanetki = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDanetki = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDanetki = new TableInfo("danetki", _columnsDanetki, _foreignKeysDanetki, _indicesDanetki);
        final TableInfo _existingDanetki = TableInfo.read(_db, "danetki");
        // A table read from disk that differs in any column, key or index fails validation, and
        // the message shows the expected and found schemas.
        if (! _infoDanetki.equals(_existingDanetki)) {
          return new RoomOpenHelper.ValidationResult(false, "danetki(com.jalbenex.danetki.model.LegacyDanetka).\n"
                  + " Expected:\n" + _infoDanetki + "\n"
                  + " Found:\n" + _existingDanetki);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "b3d47a9c2ba3405e50df9d0936b2dbd1", "f8004a660a6a9367d611b226dbd96da0");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory's helper receives the RoomOpenHelper as its callback, so all lifecycle events
    // reach the delegate defined above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
