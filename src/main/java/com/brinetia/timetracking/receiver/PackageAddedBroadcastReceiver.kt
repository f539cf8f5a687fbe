/*
 * Records a newly added package as INSTALLED in the installed_app table. This happens only below
 * Android O, only for ACTION_PACKAGE_ADDED, and only when the broadcast carries a package name.
 */
package com.brinetia.timetracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.coroutines.AppCoroutines
import app.dao.InstalledAppRepository
import com.brinetia.timetracking.database.AppDatabase
import com.brinetia.timetracking.model.models.install.InstalledApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackageAddedBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val uri = intent.data

        // For a package URI the scheme-specific part is the package name; a missing data URI
        // leaves it null.
        val packageName = uri?.schemeSpecificPart

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Intent.ACTION_PACKAGE_ADDED == intent.action) {
            if (packageName != null) {
                // The write runs in a coroutine on the IO dispatcher, so onReceive returns without
                // waiting for it.
                AppCoroutines.installScope.launch(Dispatchers.IO) {
                    AppDatabase.holder.getInstance(context).apply {
                        InstalledAppRepository(
                            getInstalledAppDao()
                        ).upsertApp(InstalledApp(packageName, InstalledApp.State.INSTALLED))
                    }
                }
            }
        }
    }
}
