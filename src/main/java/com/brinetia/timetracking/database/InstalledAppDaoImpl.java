/*
 * Stores and reads InstalledApp records in the installed_app table through a Room database. Writes
 * go through one insertion adapter that binds each object's ten fields, in column order, to an
 * INSERT OR REPLACE statement inside a single transaction. Reads run a query, walk the cursor,
 * build each object from its package name and state, then copy the remaining columns into its
 * public fields. The State enum is stored as text: stateToString writes it and toAppState reads it
 * back, so both must list the same names. Each public operation is handed to CoroutinesRoom
 * together with the caller's continuation.
 */
package com.brinetia.timetracking.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.InstalledAppDao;

import com.brinetia.timetracking.model.models.install.InstalledApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class InstalledAppDaoImpl implements InstalledAppDao {
    /**
     * Database used by every query here and by the insertion adapter built in the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Built once and reused by every insertAll call; it prepares the statement from createQuery
     * and calls bind once for each object.
     */
    public final EntityInsertionAdapter<InstalledApp> __insertionAdapterOfInstalledApp;

    public InstalledAppDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter needs the database to compile its statement, so __db is assigned first.
        this.__insertionAdapterOfInstalledApp = new EntityInsertionAdapter<InstalledApp>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing row on a unique key is
                // deleted and the new row is written, so storing an app again overwrites all ten
                // columns instead of failing.
                return "INSERT OR REPLACE INTO `installed_app` (`pid`,`state`,`last_state_update`,`when_installed`,`day_one`,`day_seven`,`day_thirty`,`timestamp`,`launch_count`,`last_used`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstalledApp value) {
                // Placeholders are 1-based and follow the column list in createQuery: packageName
                // goes to pid at 1 and state to 2.
                final String _tmpPackageName = value.packageName;
                if (_tmpPackageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpPackageName);
                }
                final InstalledApp.State _tmpState = value.state;
                if (_tmpState == null) {
                    statement.bindNull(2);
                } else {
                    // The state is stored by name, so INSTALLED is written as the text
                    // "INSTALLED", which toAppState reads back.
                    statement.bindString(2, stateToString(_tmpState));
                }
                // Each remaining field is bound with bindLong and no null check, in the same order
                // as the column list.
                statement.bindLong(3, value.lastStateUpdate);
                statement.bindLong(4, value.whenInstalled);
                statement.bindLong(5, value.dayOne);
                statement.bindLong(6, value.daySeven);
                statement.bindLong(7, value.dayThirty);
                statement.bindLong(8, value.timestamp);
                statement.bindLong(9, value.launchCount);
                statement.bindLong(10, value.lastUsed);
            }
        };
    }

    // Maps a stored state string back to the enum; unknown values are rejected.
    private InstalledApp.State toAppState(final String value) {
        // A NULL state column arrives here as null from Cursor.getString and becomes a null State
        // rather than an error.
        if (value == null) {
            return null;
        }
        switch (value) {
            case "INSTALLED":
                return InstalledApp.State.INSTALLED;
            case "UNKNOWN":
                return InstalledApp.State.UNKNOWN;
            case "REMOVED":
                return InstalledApp.State.REMOVED;
            default:
                // Reached when the column holds text that no State constant was stored as, for
                // example "installed" in lower case.
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    @Override
    public Object insertAll(final InstalledApp[] installedApps,
            Continuation<? super Unit> $completion) {
        // True asks CoroutinesRoom to run the callable in a transaction context, matching the
        // explicit transaction opened inside it.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // All rows share one transaction: if the third of five inserts throws,
                // setTransactionSuccessful is never reached and endTransaction rolls back the
                // first two as well.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfInstalledApp.insert(installedApps);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Placed in finally so the transaction is closed on both success and failure.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAll(Continuation<? super List<InstalledApp>> $completion) {
        // Columns are aliased in a fixed order so the loop below can read them by position 0 to 9
        // without looking up names.
        final String _sql = "SELECT `installed_app`.`pid` AS `pid`, `installed_app`.`state` AS `state`, `installed_app`.`last_state_update` AS `last_state_update`, `installed_app`.`when_installed` AS `when_installed`, `installed_app`.`day_one` AS `day_one`, `installed_app`.`day_seven` AS `day_seven`, `installed_app`.`day_thirty` AS `day_thirty`, `installed_app`.`timestamp` AS `timestamp`, `installed_app`.`launch_count` AS `launch_count`, `installed_app`.`last_used` AS `last_used` FROM installed_app";
        // Zero means the query has no bound arguments; the acquired object is handed back by
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets cancelling the calling coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InstalledApp>>() {
            @Override
            public List<InstalledApp> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Sized from the row count; an empty table gives an empty list, never null.
                    final List<InstalledApp> _result = new ArrayList<InstalledApp>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final InstalledApp _item;
                        final String _tmpPackageName;
                        if (_cursor.isNull(0)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(0);
                        }
                        final InstalledApp.State _tmpState;
                        // Column 1 is read with getString even when NULL, so toAppState yields a
                        // null State; unknown text makes it throw, which ends the whole call
                        // without a list.
                        _tmpState = toAppState(_cursor.getString(1));
                        _item = new InstalledApp(_tmpPackageName,_tmpState);
                        // The constructor takes only package name and state, so the other eight
                        // columns are assigned afterwards.
                        _item.lastStateUpdate = _cursor.getLong(2);
                        _item.whenInstalled = _cursor.getLong(3);
                        _item.dayOne = _cursor.getLong(4);
                        _item.daySeven = _cursor.getLong(5);
                        _item.dayThirty = _cursor.getLong(6);
                        _item.timestamp = _cursor.getLong(7);
                        _item.launchCount = _cursor.getInt(8);
                        _item.lastUsed = _cursor.getLong(9);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released on every exit, including when
                    // toAppState throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object findByPid(final String pid, Continuation<? super InstalledApp> $completion) {
        // LIKE matches a pattern rather than testing equality: % and _ in pid act as wildcards and
        // ASCII letters match regardless of case, so several rows can match, and only the first is
        // returned.
        final String _sql = "SELECT * FROM installed_app WHERE pid LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pid binds NULL, and LIKE NULL matches no row, so the call resolves to null.
        if (pid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pid);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InstalledApp>() {
            @Override
            public InstalledApp call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // SELECT * returns columns in table order, so each index is looked up by name;
                    // a missing column throws before any row is read.
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfLastStateUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_state_update");
                    final int _cursorIndexOfWhenInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "when_installed");
                    final int _cursorIndexOfDayOne = CursorUtil.getColumnIndexOrThrow(_cursor, "day_one");
                    final int _cursorIndexOfDaySeven = CursorUtil.getColumnIndexOrThrow(_cursor, "day_seven");
                    final int _cursorIndexOfDayThirty = CursorUtil.getColumnIndexOrThrow(_cursor, "day_thirty");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_count");
                    final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
                    final InstalledApp _result;
                    // Only the first row is read; with no rows the method resolves to null.
                    if(_cursor.moveToFirst()) {
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final InstalledApp.State _tmpState;
                        _tmpState = toAppState(_cursor.getString(_cursorIndexOfState));
                        _result = new InstalledApp(_tmpPackageName,_tmpState);
                        _result.lastStateUpdate = _cursor.getLong(_cursorIndexOfLastStateUpdate);
                        _result.whenInstalled = _cursor.getLong(_cursorIndexOfWhenInstalled);
                        _result.dayOne = _cursor.getLong(_cursorIndexOfDayOne);
                        _result.daySeven = _cursor.getLong(_cursorIndexOfDaySeven);
                        _result.dayThirty = _cursor.getLong(_cursorIndexOfDayThirty);
                        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result.launchCount = _cursor.getInt(_cursorIndexOfLaunchCount);
                        _result.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object findByPidAndState(final String pid, final InstalledApp.State state,
            Continuation<? super InstalledApp> $completion) {
        // Both conditions must hold; state is compared as stored text, so State.REMOVED is matched
        // against the text "REMOVED".
        final String _sql = "SELECT * FROM installed_app WHERE pid LIKE ? AND state LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (pid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pid);
        }
        // Index 2 is the second placeholder, for state.
        _argIndex = 2;
        // A null state binds NULL, which matches no row, so the call resolves to null even when
        // pid matches.
        if (state == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Uses the same conversion as bind, so the bound text equals what the insert path
            // wrote.
            _statement.bindString(_argIndex, stateToString(state));
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InstalledApp>() {
            @Override
            public InstalledApp call() throws Exception {
                // Runs the two-argument query; the rest of the read is the same as in findByPid.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfLastStateUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_state_update");
                    final int _cursorIndexOfWhenInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "when_installed");
                    final int _cursorIndexOfDayOne = CursorUtil.getColumnIndexOrThrow(_cursor, "day_one");
                    final int _cursorIndexOfDaySeven = CursorUtil.getColumnIndexOrThrow(_cursor, "day_seven");
                    final int _cursorIndexOfDayThirty = CursorUtil.getColumnIndexOrThrow(_cursor, "day_thirty");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_count");
                    final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
                    final InstalledApp _result;
                    // Only the first row matching both pid and state is read; null when none
                    // match.
                    if(_cursor.moveToFirst()) {
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final InstalledApp.State _tmpState;
                        _tmpState = toAppState(_cursor.getString(_cursorIndexOfState));
                        _result = new InstalledApp(_tmpPackageName,_tmpState);
                        _result.lastStateUpdate = _cursor.getLong(_cursorIndexOfLastStateUpdate);
                        _result.whenInstalled = _cursor.getLong(_cursorIndexOfWhenInstalled);
                        _result.dayOne = _cursor.getLong(_cursorIndexOfDayOne);
                        _result.daySeven = _cursor.getLong(_cursorIndexOfDaySeven);
                        _result.dayThirty = _cursor.getLong(_cursorIndexOfDayThirty);
                        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result.launchCount = _cursor.getInt(_cursorIndexOfLaunchCount);
                        _result.lastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Maps the enum to the string stored in the state column.
    public final String stateToString(final InstalledApp.State state) {
        // Null maps to null, mirroring toAppState, so a null state survives a write and a read
        // unchanged.
        if (state == null) {
            return null;
        }
        // Each constant maps to its own name, which is exactly the text toAppState expects.
        switch (state) {
            case INSTALLED:
                return "INSTALLED";
            case UNKNOWN:
                return "UNKNOWN";
            case REMOVED:
                return "REMOVED";
            default:
                // Reached only if State gains a constant that has no case here. Such an enum
                // value cannot be written until a case is added.
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + state);
        }
    }
}
