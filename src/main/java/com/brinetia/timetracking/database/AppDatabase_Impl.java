/*
 * Backs the database with two tables: installed_app, keyed by pid, and changed_packages, keyed by
 * request_time. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates
 * and opens that schema, and hands it to the configured SQLite helper factory. Room's open path
 * calls that delegate, so schema checks run before any DAO query reaches the database. The
 * invalidation tracker watches both tables, clearAllTables empties them in one transaction, and
 * each DAO getter builds its DAO at most once per database instance, passing this database in.
 */
package com.brinetia.timetracking.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.ChangedPackagesDao;
import app.dao.InstalledAppDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The AppDatabase implementation that Room.databaseBuilder loads by name ("AppDatabase" + "_Impl").
 * Written by hand in the form Room 2.4's annotation processor gives it, since the build runs no
 * processor. The tables follow the @Entity declarations of InstalledApp and ChangedPackages, and
 * the DAOs are the hand-written InstalledAppDaoImpl and ChangedPackagesDaoImpl beside it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Stored in room_master_table on create and checked by RoomOpenHelper on every open. Any change
    // to a table below needs a new hash (and, with the builder's destructive fallback, a version
    // bump in AppDatabase).
    private static final String IDENTITY_HASH = "51c4e0c4d6ab837cb5381491a1a8733c";

    // Read without a lock in getInstalledAppDao and written once under the lock; volatile lets
    // that unlocked read see a fully constructed DAO.
    private volatile InstalledAppDao _installedAppDao;

    // Same lazy, lock-guarded single instance as _installedAppDao, for the changed-packages DAO.
    private volatile ChangedPackagesDao _changedPackagesDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's 1 is the schema version. The same hash is passed as identity and legacy
        // hash, and RoomOpenHelper compares it with the one stored in room_master_table when it
        // opens the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL, and pid alone is the primary key, so two rows can
                // never share a pid.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `installed_app` (`pid` TEXT NOT NULL, `state` TEXT NOT NULL, `last_state_update` INTEGER NOT NULL, `when_installed` INTEGER NOT NULL, `day_one` INTEGER NOT NULL, `day_seven` INTEGER NOT NULL, `day_thirty` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `launch_count` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, PRIMARY KEY(`pid`))");
                // request_time is the primary key, so two rows with the same request time cannot
                // coexist; changed_packages holds the list as JSON text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `changed_packages` (`sequence_number` INTEGER NOT NULL, `changed_packages` TEXT NOT NULL, `request_time` INTEGER NOT NULL, PRIMARY KEY(`request_time`))");
                // Creates the master table and stores the identity hash in it, which is what later
                // opens compare against.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration; both tables go, and registered callbacks are told
                // afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `installed_app`");
                _db.execSQL("DROP TABLE IF EXISTS `changed_packages`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Called only when the file is first created, after createAllTables, so callbacks
                // can seed rows into existing tables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set first: the invalidation tracker and the open callbacks
                // both use it during this call.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before a migration; with no FTS tables here
                // there are none to find.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds in the file; the first mismatch returns an invalid result
            // carrying both descriptions. Column arguments are name, type, not-null, primary-key
            // position (1 = first key column, 0 = not in the key), default value and origin.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity ten, one slot per installed_app column.
                final HashMap<String, TableInfo.Column> _columnsInstalledApp = new HashMap<String, TableInfo.Column>(10);
                // pid is the only column with key position 1, matching PRIMARY KEY(`pid`) above.
                _columnsInstalledApp.put("pid", new TableInfo.Column("pid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("last_state_update", new TableInfo.Column("last_state_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("when_installed", new TableInfo.Column("when_installed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("day_one", new TableInfo.Column("day_one", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("day_seven", new TableInfo.Column("day_seven", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("day_thirty", new TableInfo.Column("day_thirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("launch_count", new TableInfo.Column("launch_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstalledApp.put("last_used", new TableInfo.Column("last_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInstalledApp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInstalledApp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInstalledApp = new TableInfo("installed_app", _columnsInstalledApp, _foreignKeysInstalledApp, _indicesInstalledApp);
                final TableInfo _existingInstalledApp = TableInfo.read(_db, "installed_app");
                // TableInfo equality covers name, columns, foreign keys and indices, so an extra
                // column or index in the file also fails here.
                if (! _infoInstalledApp.equals(_existingInstalledApp)) {
                    return new RoomOpenHelper.ValidationResult(false, "installed_app(com.brinetia.timetracking.model.models.install.InstalledApp).\n"
                            + " Expected:\n" + _infoInstalledApp + "\n"
                            + " Found:\n" + _existingInstalledApp);
                }
                final HashMap<String, TableInfo.Column> _columnsChangedPackages = new HashMap<String, TableInfo.Column>(3);
                _columnsChangedPackages.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChangedPackages.put("changed_packages", new TableInfo.Column("changed_packages", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // request_time takes key position 1, as in the CREATE statement.
                _columnsChangedPackages.put("request_time", new TableInfo.Column("request_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChangedPackages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChangedPackages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChangedPackages = new TableInfo("changed_packages", _columnsChangedPackages, _foreignKeysChangedPackages, _indicesChangedPackages);
                final TableInfo _existingChangedPackages = TableInfo.read(_db, "changed_packages");
                if (! _infoChangedPackages.equals(_existingChangedPackages)) {
                    return new RoomOpenHelper.ValidationResult(false, "changed_packages(com.brinetia.timetracking.model.models.install.ChangedPackages).\n"
                            + " Expected:\n" + _infoChangedPackages + "\n"
                            + " Found:\n" + _existingChangedPackages);
                }
                // Both tables matched, so the open continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Uses the configured database name; the platform's open helper treats a null name as an
        // in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps stay empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are invalidated by writes to these two table names.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "installed_app", "changed_packages");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `installed_app`");
            _db.execSQL("DELETE FROM `changed_packages`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file; the cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InstalledAppDao getInstalledAppDao() {
        // Fast path without locking once the DAO exists.
        if (_installedAppDao != null) {
            return _installedAppDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and the lock.
                if (_installedAppDao == null) {
                    _installedAppDao = new InstalledAppDaoImpl(this);
                }
                return _installedAppDao;
            }
        }
    }

    @Override
    public ChangedPackagesDao getChangedPackagesDao() {
        // Same double-checked creation as getInstalledAppDao.
        if (_changedPackagesDao != null) {
            return _changedPackagesDao;
        } else {
            synchronized(this) {
                if (_changedPackagesDao == null) {
                    _changedPackagesDao = new ChangedPackagesDaoImpl(this);
                }
                return _changedPackagesDao;
            }
        }
    }
}
