/*
 * Room access to changed_packages rows: reading the newest by request_time and inserting with
 * replacement on key conflict.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brinetia.timetracking.model.models.install.ChangedPackages

/**
 * ----------------------------------------
 * DAO operations on the ChangedPackages rows
 * ----------------------------------------
 */

@Dao
interface ChangedPackagesDao {
    /**
     * Yields null on an empty table; ties on request_time pick an unspecified row.
     */
    @Query("SELECT * FROM changed_packages ORDER BY request_time DESC LIMIT 1")
    suspend fun getLatest(): ChangedPackages?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg changedPackages: ChangedPackages)

    companion object {
        const val NONE = 0
    }
}
