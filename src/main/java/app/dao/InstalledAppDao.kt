/*
 * Room access to installed_app rows: read all, by pid, or by pid and state, and bulk insert
 * replacing on key conflict.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brinetia.timetracking.model.models.install.InstalledApp

@Dao
interface InstalledAppDao {
    @Query("SELECT * FROM installed_app")
    suspend fun getAll(): List<InstalledApp>

    /**
     * LIKE lets % and _ in pid act as wildcards; only one matching row is returned.
     */
    @Query("SELECT * FROM installed_app WHERE pid LIKE :pid")
    suspend fun findByPid(pid: String): InstalledApp?

    @Query("SELECT * FROM installed_app WHERE pid LIKE :pid AND state LIKE :state")
    suspend fun findByPidAndState(
        pid: String,
        state: InstalledApp.State
    ): InstalledApp?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg apps: InstalledApp)
}
