/*
 * Reports whether this app's usage-stats app-op is granted.
 */
package app.usage

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.TimeUnit

object UsageStatsPermission {
    private val statsLifetime = TimeUnit.MINUTES.toMillis(10L)

    fun hasUsageStatsAccess(context: Context): Boolean {
        return try {
            // The check needs this app's own uid, which comes from its ApplicationInfo.
            with(context.packageManager.getApplicationInfo(context.packageName, 0)) {
                (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName
                )
            }

        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package gives false, which never equals MODE_ALLOWED, and any other mode,
            // default included, also gives false.
            false
        } == AppOpsManager.MODE_ALLOWED
    }
}
