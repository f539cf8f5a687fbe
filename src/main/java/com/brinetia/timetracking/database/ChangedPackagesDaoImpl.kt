/*
 * Room DAO for the changed_packages table that stores each package list as a Gson JSON string.
 * insert runs the insertion adapter inside one write transaction. getLatest reads back the single
 * row with the largest request_time and rebuilds the list from its JSON text.
 */
package com.brinetia.timetracking.database

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import app.dao.ChangedPackagesDao
import app.json.StringListTypeToken
import com.google.gson.Gson
import com.brinetia.timetracking.model.models.install.ChangedPackages
import java.lang.reflect.Type
import java.util.concurrent.Callable

class ChangedPackagesDaoImpl(private val database: RoomDatabase) : ChangedPackagesDao {
    private val insertionAdapter: EntityInsertionAdapter<ChangedPackages>

    init {
        insertionAdapter = object : EntityInsertionAdapter<ChangedPackages>(database) {
            // OR REPLACE makes a row whose request_time primary key already exists overwrite the
            // old row instead of failing.
            override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `changed_packages` (`sequence_number`,`changed_packages`,`request_time`) VALUES (?,?,?)"

            // Bind indexes are 1-based and follow the column order of the INSERT statement above.
            override fun bind(statement: SupportSQLiteStatement, entity: ChangedPackages) {
                statement.bindLong(1, entity.sequenceNumber.toLong())
                val listToJson = Gson().toJson(entity.changedPackages)
                if (listToJson == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, listToJson)
                }
                statement.bindLong(3, entity.requestTime)
            }
        }
    }

    override suspend fun insert(changedPackages: Array<out ChangedPackages>) {
        // The true flag runs the callable as a write transaction on Room's coroutine path.
        CoroutinesRoom.execute(
            database,
            true,
            Callable<Unit> {
                // All elements of the array are written together or not at all, because
                // endTransaction without setTransactionSuccessful rolls back.
                database.beginTransaction()
                try {
                    insertionAdapter.insert(changedPackages)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        )
    }

    override suspend fun getLatest(): ChangedPackages? {
        val _sql = "SELECT `changed_packages`.`sequence_number` AS `sequence_number`, `changed_packages`.`changed_packages` AS `changed_packages`, `changed_packages`.`request_time` AS `request_time` FROM changed_packages ORDER BY request_time DESC LIMIT 1"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal = DBUtil.createCancellationSignal()
        return CoroutinesRoom.execute(database, false, _cancellationSignal!!, Callable<ChangedPackages?> {
            val _cursor = DBUtil.query(database, _statement, false, null)
            try {
                // These fixed indexes match the column order of the SELECT above, so reordering
                // the query's columns needs matching changes here.
                val _cursorIndexOfSequenceNumber = 0
                val _cursorIndexOfChangedPackages = 1
                val _cursorIndexOfRequestTime = 2
                val _result: ChangedPackages?
                if (_cursor.moveToFirst()) {
                    val _tmpSequenceNumber: Int
                    _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber)
                    val _tmpChangedApps: List<String>
                    val _tmp: String?
                    if (_cursor.isNull(_cursorIndexOfChangedPackages)) {
                        _tmp = null
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfChangedPackages)
                    }
                    val _tmpListType: Type = StringListTypeToken().getType()
                    // A NULL column leaves _tmp null, for which Gson returns null, so the elvis
                    // gives an empty list.
                    _tmpChangedApps = Gson().fromJson(_tmp, _tmpListType) ?: emptyList()
                    val _tmpRequestTime: Long
                    _tmpRequestTime = _cursor.getLong(_cursorIndexOfRequestTime)
                    _result = ChangedPackages(_tmpSequenceNumber, _tmpChangedApps, _tmpRequestTime)
                } else {
                    _result = null
                }
                return@Callable _result
            } finally {
                // Closing the cursor and releasing the pooled statement in finally stops them from
                // leaking when a read throws.
                _cursor.close()
                _statement.release()
            }
        })
    }
}
