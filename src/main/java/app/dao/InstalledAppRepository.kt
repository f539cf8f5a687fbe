/*
 * Serves installed apps from the database cache or a fresh InstalledAppsRepository load, and
 * writes single-app changes; every write is a replacing insert after updateFrom merges any stored
 * row.
 */
package app.dao

import android.content.Context
import app.installed.InstalledAppsRepository
import app.usage.UsageStatsPermission
import com.brinetia.timetracking.model.models.install.InstalledApp

/**
 * ------------------------------
 * Repository for InstalledApp DB
 * ------------------------------
 */

class InstalledAppRepository(private val installedAppDao: InstalledAppDao) : InstalledAppDao by installedAppDao {
    suspend fun refreshInstalledApps(
        context: Context
    ): List<InstalledApp> {
        // Without usage-stats access the fresh list is returned and nothing is cached.
        if (!UsageStatsPermission.hasUsageStatsAccess(context)) {
            return InstalledAppsRepository.getInstalledApps(context, false) ?: emptyList()

        }
        val cachedApps = installedAppDao.getAll()
        // Only the app itself cached counts as an empty cache
        if (cachedApps.isNotEmpty() && !(cachedApps.size == 1 && cachedApps.first().packageName == context.packageName)) {
            // A cache with two rows is returned here; one holding only this app's package falls
            // through to a reload.
            return installedAppDao.getAll()
        }
        // A null load falls back to the current table contents.
        val apps = InstalledAppsRepository.getInstalledApps(context, false) ?: return installedAppDao.getAll()
        installedAppDao.insertAll(*apps.toTypedArray())
        return apps
    }

    suspend fun upsertApp(app: InstalledApp) {
        installedAppDao.findByPid(app.packageName)?.let { existing -> app.updateFrom(existing) }
        installedAppDao.insertAll(app)
    }

    suspend fun markRemoved(pid: String) {
        val app = InstalledApp(pid, InstalledApp.State.REMOVED)
        installedAppDao.findByPid(pid)?.let { existing -> app.updateFrom(existing) }
        installedAppDao.insertAll(app)
    }
}
