/*
 * Implements a Room database over two tables, danetki and danetki_info, where each info row shares
 * its key with a danetki row and is deleted along with it through a cascading foreign key.
 * createOpenHelper wraps a RoomOpenHelper, whose delegate creates, drops, validates and opens the
 * schema at version 1, inside a SQLite helper made by the configured factory.
 * createInvalidationTracker registers both tables so that observers learn of writes to them.
 * danetkiDao lazily builds one DAO for all callers, and clearAllTables empties both tables in a
 * single transaction.
 */
package com.jalbenex.danetki.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DanetkiRoomDb_Impl extends DanetkiRoomDb {
  /**
   * The field is volatile so that a DAO assigned inside the synchronized block is fully visible to
   * threads that read it on the lock-free fast path.
   */
  private volatile DanetkiDao danetkaDao;

  @Override
  public DanetkiDao danetkiDao() {
    // This is double-checked locking: once the DAO exists, callers return without locking, and the
    // second null check under the lock stops two threads that both saw null from each building an
    // instance.
    if (danetkaDao != null) {
      return danetkaDao;
    } else {
      synchronized(this) {
        if(danetkaDao == null) {
          danetkaDao = new DanetkiDaoImpl(this);
        }
        return danetkaDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are tracked by name, and there are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "danetki","danetki_info");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version, and the first string after the delegate
    // must equal the identity hash that createAllTables writes, otherwise opening reports a schema
    // mismatch.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `danetki` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `answer` TEXT NOT NULL, `difficulty` INTEGER NOT NULL, `rating` REAL, `serverId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // ON DELETE CASCADE removes a puzzle's info row when the danetki row with the matching id
        // is deleted, but only while foreign keys are enabled on the connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `danetki_info` (`danetkaId` TEXT NOT NULL, `status` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, PRIMARY KEY(`danetkaId`), FOREIGN KEY(`danetkaId`) REFERENCES `danetki`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row with id 42 stores the identity hash that later opens compare against;
        // INSERT OR REPLACE keeps it to one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd20137390a2017ec470f5631ddb617cd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `danetki`");
        _db.execSQL("DROP TABLE IF EXISTS `danetki_info`");
        // Callbacks are told only after both tables are gone, so they can react to the data loss.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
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
        // SQLite leaves foreign key enforcement off on each new connection, so it is turned on at
        // every open; without it, deleting from danetki would leave orphaned danetki_info rows.
        _db.execSQL("PRAGMA foreign_keys = ON");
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
        // The expected columns mirror the CREATE TABLE statement: the fourth argument is the
        // primary key position (1 for id, 0 for the rest), and rating is the only column that
        // allows null.
        final HashMap<String, TableInfo.Column> _columnsDanetki = new HashMap<String, TableInfo.Column>(7);
        _columnsDanetki.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDanetki.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsDanetki.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsDanetki.put("answer", new TableInfo.Column("answer", "TEXT", true, 0, null, 1));
        _columnsDanetki.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", true, 0, null, 1));
        _columnsDanetki.put("rating", new TableInfo.Column("rating", "REAL", false, 0, null, 1));
        _columnsDanetki.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDanetki = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDanetki = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDanetki = new TableInfo("danetki", _columnsDanetki, _foreignKeysDanetki, _indicesDanetki);
        final TableInfo _existingDanetki = TableInfo.read(_db, "danetki");
        // TableInfo.read returns the schema actually on disk, and any difference returns a failure
        // whose message lists the expected and found forms so the database is not used with a
        // table that differs.
        if (! _infoDanetki.equals(_existingDanetki)) {
          return new RoomOpenHelper.ValidationResult(false, "danetki(com.jalbenex.danetki.model.Danetka).\n"
                  + " Expected:\n" + _infoDanetki + "\n"
                  + " Found:\n" + _existingDanetki);
        }
        final HashMap<String, TableInfo.Column> _columnsDanetkiInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsDanetkiInfo.put("danetkaId", new TableInfo.Column("danetkaId", "TEXT", true, 1, null, 1));
        _columnsDanetkiInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDanetkiInfo.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDanetkiInfo = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments give the parent table, the delete action CASCADE, the update action NO
        // ACTION, then the child column danetkaId and the parent column id, matching the DDL.
        _foreignKeysDanetkiInfo.add(new TableInfo.ForeignKey("danetki", "CASCADE", "NO ACTION", Arrays.asList("danetkaId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDanetkiInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDanetkiInfo = new TableInfo("danetki_info", _columnsDanetkiInfo, _foreignKeysDanetkiInfo, _indicesDanetkiInfo);
        final TableInfo _existingDanetkiInfo = TableInfo.read(_db, "danetki_info");
        if (! _infoDanetkiInfo.equals(_existingDanetkiInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "danetki_info(com.jalbenex.danetki.model.Info).\n"
                  + " Expected:\n" + _infoDanetkiInfo + "\n"
                  + " Found:\n" + _existingDanetkiInfo);
        }
        // Success is reported only after both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d20137390a2017ec470f5631ddb617cd", "69f643de6e999ff45514f5e9ff049cf8");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The RoomOpenHelper is installed as the callback, so every create, upgrade and open event
    // from the factory's helper passes through the delegate above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign key checks until commit lets danetki be emptied before danetki_info
      // without a mid-transaction constraint failure.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `danetki`");
      _db.execSQL("DELETE FROM `danetki_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file,
      // and VACUUM runs only when no enclosing transaction is still open, since SQLite rejects
      // VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
