/*
 * On ACTION_PACKAGE_FULLY_REMOVED with a package name, launches an IO coroutine that calls
 * InstalledAppsRepository.processChangedPackages and then marks that package removed in the
 * installed_app table.
 */
package com.brinetia.timetracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.coroutines.AppCoroutines
import app.dao.InstalledAppRepository
import app.installed.InstalledAppsRepository
import com.brinetia.timetracking.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackageRemovedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart

        if (intent.action == Intent.ACTION_PACKAGE_FULLY_REMOVED && packageName != null) {
            AppCoroutines.installScope.launch(Dispatchers.IO) {
                // Called before markRemoved in the same coroutine, so the two steps run in this
                // order.
                InstalledAppsRepository.processChangedPackages(context)

                AppDatabase.holder.getInstance(context).apply {
                    InstalledAppRepository(getInstalledAppDao()).markRemoved(packageName)
                }
            }
        }
    }
}
