/*
 * Builds the list of user-facing installed apps. It reads them from the package manager when
 * package visibility allows, and otherwise from a database rebuilt from package-change sequence
 * numbers and usage stats. getInstalledApps picks the path. The direct path queries every package
 * and adds usage-stats packages as UNKNOWN if the permission is missing. The stored path runs
 * processChangedPackages, then updateUsageTimes, then reads the stored apps. Change tracking
 * depends on a stored sequence number: a baseline is saved first, and each later call stores the
 * newest one and marks the changed packages UNKNOWN.
 */
package app.installed

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import app.dao.ChangedPackagesDao
import app.dao.InstalledAppRepository
import com.brinetia.timetracking.database.AppDatabase
import com.brinetia.timetracking.model.models.install.ChangedPackages
import com.brinetia.timetracking.model.models.install.InstalledApp
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object InstalledAppsRepository {

    /**
     * Stores only the current change sequence number, as the baseline for later getChangedPackages
     * calls. If the platform returns null, nothing is stored.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    suspend fun saveChangedPackagesSequence(context: Context) {
        context.packageManager.getChangedPackages(0)?.sequenceNumber?.let { sequenceNumber ->
            val dao = AppDatabase.holder.getInstance(context).getChangedPackagesDao()
            dao.insert(ChangedPackages(sequenceNumber = sequenceNumber))
        }
    }

    /**
     * At API 29 and below this returns true without checking anything. From API 30 on, the runtime
     * grant of QUERY_ALL_PACKAGES decides.
     */
    @VisibleForTesting
    fun hasQueryAllPackagesPermission(context: Context): Boolean {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.QUERY_ALL_PACKAGES"
                ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     *
     * @param context context of the app
     * @param processChanges when the QUERY_ALL_PACKAGES permission is missing, rebuild the list from tracked package changes and usage stats
     * @param includeUnknown whether apps with unknown state are included
     * @return the apps that are not removed and not system packages, or null if context is null or no apps were found
     */
    suspend fun getInstalledApps(
        context: Context?,
        processChanges: Boolean = true,
        includeUnknown: Boolean = true
    ): List<InstalledApp>? {
        if (context == null) return null

        // Passing processChanges = false forces the direct path even without the permission, so
        // the change database is neither read nor updated.
        val result = if (!processChanges || hasQueryAllPackagesPermission(context)) {
            val pm = context.packageManager

            val allPackages: MutableList<PackageInfo> =
                (try {
                    pm.getInstalledPackages(PackageManager.GET_META_DATA)
                } catch (exception: Exception) {
                    // This fallback runs only if getInstalledPackages throws. It parses shell
                    // lines such as "package:x" by keeping the text after the first colon. A
                    // failure partway through ends the loop but keeps the packages already read.
                    val packages: MutableList<PackageInfo> = ArrayList()
                    var bufferedReader: BufferedReader? = null
                    try {
                        val process: Process = Runtime.getRuntime().exec("pm list packages")
                        bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

                        var line: String? = bufferedReader.readLine()
                        while (line != null) {
                            packages.add(
                                pm.getPackageInfo(
                                    line.substring(line.indexOf(':') + 1),
                                    PackageManager.GET_META_DATA
                                )
                            )
                            line = bufferedReader.readLine()
                        }
                        // Waits for the process only after its output has been fully read.
                        process.waitFor()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        try {
                            bufferedReader?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    packages
                })

            val installedApps: MutableList<InstalledApp> = ArrayList()
            allPackages.forEach { packageInfo ->
                installedApps.add(
                    InstalledApp(packageInfo.packageName, InstalledApp.State.INSTALLED).apply {
                        // Only apps found by the package manager get an install time. Apps added
                        // from usage stats keep the default value.
                        whenInstalled = packageInfo.firstInstallTime
                    }
                )
            }

            // Without QUERY_ALL_PACKAGES, apps seen in usage stats are added with unknown status
            if (!hasQueryAllPackagesPermission(context)) {
                val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val usageStats = usm.queryAndAggregateUsageStats(0, System.currentTimeMillis())
                // Stats are aggregated over all time, from 0 to now. A package already in the list
                // is skipped, so each name appears once.
                usageStats.values.forEach { usage: UsageStats ->
                    if (installedApps.none { it.packageName == usage.packageName }) {
                        installedApps.add(InstalledApp(usage.packageName, InstalledApp.State.UNKNOWN))
                    }
                }
            }

            installedApps
        } else {
            // Changes are processed before usage times, so a package marked UNKNOWN here can be
            // promoted to INSTALLED in the same pass.
            processChangedPackages(context)
            updateUsageTimes(context)
            val dao = AppDatabase.holder.getInstance(context).getInstalledAppDao()
            InstalledAppRepository(dao).refreshInstalledApps(context)
        }

        // Only an empty unfiltered result gives null. A list that becomes empty after filtering is
        // returned as an empty list.
        if (result.isEmpty()) return null
        return result.filter { it.state != InstalledApp.State.REMOVED }
            .filter { if (!includeUnknown) it.state != InstalledApp.State.UNKNOWN else true }.filter {
                val excludeBy = arrayOf(
                    "android",
                    "org.chromium.webview_shell"
                )
                val excludeByContains = arrayOf(
                    "com.android",
                    "com.google",
                    "com.samsung",
                    "com.lge",
                    "com.huawei",
                    "com.sec.android",
                    "com.qualcomm",
                    "auto_generated_rro_product__"
                )
                // Entries in excludeBy must match exactly, while excludeByContains matches any
                // substring. For example, "com.google.android.gm" is dropped because it contains
                // "com.google", and so is any name containing "com.android" anywhere.
                !(excludeBy.contains(it.packageName) || excludeByContains.any { str -> it.packageName.contains(str) })
            }
    }

    suspend fun processChangedPackages(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val dao = AppDatabase.holder.getInstance(context).getChangedPackagesDao()
        val latestChange = dao.getLatest()

        // On the first run only the baseline is saved, and no packages are marked this time.
        if (latestChange == null) {
            saveChangedPackagesSequence(context)
            return
        }

        // A null result means nothing changed since the stored number, so nothing is written.
        val changedPackages = context.packageManager.getChangedPackages(latestChange.sequenceNumber) ?: return
        dao.insert(ChangedPackages(changedPackages.sequenceNumber, changedPackages.packageNames))

        val appRepository = InstalledAppRepository(AppDatabase.holder.getInstance(context).getInstalledAppDao())
        changedPackages.packageNames.forEach {
            // The change list gives only package names, not whether a package was installed,
            // updated or removed. Each one is therefore stored as UNKNOWN until usage evidence
            // appears.
            appRepository.upsertApp(InstalledApp(it, InstalledApp.State.UNKNOWN))
        }
    }

    suspend fun updateUsageTimes(context: Context) {
        // Below API 22 no usage-based promotion happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return

        val dao = AppDatabase.holder.getInstance(context).getInstalledAppDao()
        val appRepository = InstalledAppRepository(dao)
        val installedApps = appRepository.refreshInstalledApps(context)
        val unknownApps = installedApps.filter { it.state == InstalledApp.State.UNKNOWN }
        if (unknownApps.isEmpty()) return

        // The earliest lastStateUpdate among the unknown apps starts the query window. For
        // example, updates at 1000 and 400 give a query from 400 to now.
        var minUpdateTime = unknownApps[0].lastStateUpdate
        unknownApps.forEach {
            if (minUpdateTime > it.lastStateUpdate) {
                minUpdateTime = it.lastStateUpdate
            }
        }

        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val stats = usageStatsManager.queryAndAggregateUsageStats(
            minUpdateTime, System.currentTimeMillis()
        )

        stats.values.forEach { stat ->
            val app = dao.findByPidAndState(stat.packageName,InstalledApp.State.UNKNOWN)
            // A package is promoted only when it was used strictly after its last state update.
            // For example, an update at 400 and a last use at 500 make it INSTALLED.
            if (app != null && stat.lastTimeUsed > app.lastStateUpdate) {
                appRepository.upsertApp(InstalledApp(app.packageName, InstalledApp.State.INSTALLED))
            }
        }
    }
}
