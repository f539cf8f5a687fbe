/*
 * Room database for the installed_app and changed_packages tables; holder.getInstance(context)
 * builds one shared instance on first use and returns the cached one afterwards.
 */
package com.brinetia.timetracking.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.dao.ChangedPackagesDao
import app.dao.InstalledAppDao
import app.database.RoomDatabaseHolder
import app.json.AppTypeConverters
import com.brinetia.timetracking.model.models.install.ChangedPackages
import com.brinetia.timetracking.model.models.install.InstalledApp

@Database(
    entities = [InstalledApp::class, ChangedPackages::class],
    version = 1
)
@TypeConverters(AppTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getInstalledAppDao(): InstalledAppDao
    abstract fun getChangedPackagesDao(): ChangedPackagesDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees an instance fully built by another
         * thread.
         */
        @Volatile
        private var instance: AppDatabase? = null
        val holder = AppDatabaseHolder()
    }

    class AppDatabaseHolder: RoomDatabaseHolder<AppDatabase>() {
        /**
         * Locks on the holder, which is the single companion value, so all callers share one lock.
         * A schema version change drops the tables instead of migrating them. The application
         * context is used, so the instance holds no Activity.
         */
        fun getInstance(context: Context) = (instance ?: synchronized(this) {
            // Check again under the lock so concurrent callers share one database
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "timetracking-app-database"
                )
                .fallbackToDestructiveMigration()
                .enableMultiInstanceInvalidation()
                .build().also {
                    instance = it
                }
        })
    }
}
