/*
 * Exercises the Room database held by AppDatabase, the two package broadcast receivers and
 * InstalledAppsRepository under Robolectric. Before and after each test the static instance is
 * closed and cleared by reflection, so getInstance opens a database in the test's own data dir.
 * Receivers are driven by explicit broadcasts and a main-looper idle, and rows are then polled
 * with pumpUntil because the writes finish later. The last two tests cover both ways the
 * repository builds the list: from the package manager with QUERY_ALL_PACKAGES, and without it
 * from changed packages and usage stats merged with stored rows.
 */
package com.brinetia.timetracking

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dao.InstalledAppRepository
import app.installed.InstalledAppsRepository
import app.user.UserSession
import com.brinetia.hex.pumpUntil
import com.brinetia.timetracking.database.AppDatabase
import com.brinetia.timetracking.model.models.install.ChangedPackages
import com.brinetia.timetracking.model.models.install.InstalledApp
import com.brinetia.timetracking.model.models.install.InstalledApp.State
import com.brinetia.timetracking.receiver.PackageAddedBroadcastReceiver
import com.brinetia.timetracking.receiver.PackageRemovedBroadcastReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class InstalledAppsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    /**
     * Built anew on each access, so it always wraps the current test's DAO.
     */
    private val apps get() = InstalledAppRepository(db.getInstalledAppDao())

    /** The holder keeps its database in a static; each test gets a new data dir, so drop it around each test. */
    private fun dropHeldDatabase() {
        // Reads the static through reflection; setting it to null makes the next getInstance build
        // a new database.
        val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    @Before fun openDatabase() { dropHeldDatabase(); db = AppDatabase.holder.getInstance(context) }
    @After fun closeDatabase() = dropHeldDatabase()

    /**
     * whenInstalled 42 and launchCount 3 are marker values a later upsert must keep; dayOne is -1
     * unless given.
     */
    private fun app(pid: String, state: State, dayOne: Long = -1) =
        InstalledApp(pid, state).apply { this.dayOne = dayOne; whenInstalled = 42; launchCount = 3 }

    /**
     * Blocks on the suspending DAO call so it can sit inside pumpUntil conditions.
     */
    private fun row(pid: String) = runBlocking { db.getInstalledAppDao().findByPid(pid) }

    /** Delivers [action] for package [pid] to the manifest receiver, as the system does, and runs the main looper. */
    private fun broadcast(receiver: Class<out BroadcastReceiver>, action: String, pid: String) {
        // setClass makes the intent explicit so it reaches the manifest receiver; the data URI
        // carries the package as package:<pid>, and the idle runs the receiver.
        context.sendBroadcast(Intent(action, Uri.parse("package:$pid")).setClass(context, receiver))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun names(list: List<InstalledApp>?) = list!!.map { it.packageName }.toSet()

    @Test
    fun databaseOpensThroughTheHolderWithItsOwnDaos() = runBlocking {
        // A second call to the holder returns the same instance.
        assertSame(db, AppDatabase.holder.getInstance(context))

        val changed = db.getChangedPackagesDao()
        assertNull(changed.getLatest())
        // Inserted out of order: getLatest picks the row with requestTime 100, whose
        // sequenceNumber 3 is below the other's 9, so latest means newest request, not highest
        // sequence.
        changed.insert(ChangedPackages(9, listOf("c"), requestTime = 50), ChangedPackages(3, listOf("a", "b"), requestTime = 100))
        val latest = changed.getLatest()!!
        assertEquals(3, latest.sequenceNumber)
        assertEquals(listOf("a", "b"), latest.changedPackages)

        apps.insertAll(app("com.x.game", State.UNKNOWN, dayOne = 7))
        // Upserting a bare InstalledApp changes the state but keeps dayOne 7, whenInstalled 42 and
        // launchCount 3 from the stored row.
        apps.upsertApp(InstalledApp("com.x.game", State.INSTALLED))
        val merged = db.getInstalledAppDao().getAll().single()
        assertEquals(State.INSTALLED, merged.state)
        assertEquals(listOf(7L, 42L, 3L), listOf(merged.dayOne, merged.whenInstalled, merged.launchCount.toLong()))
    }

    @Test
    fun packageRemovedReceiverMarksKnownAndUnknownPackagesRemoved() {
        runBlocking { apps.insertAll(app("com.x.known", State.INSTALLED, dayOne = 7)) }

        // FULLY_REMOVED marks a package removed whether or not it had a row, creating one for
        // com.x.unknown; plain PACKAGE_REMOVED writes no row.
        broadcast(PackageRemovedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.x.known")
        broadcast(PackageRemovedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.x.unknown")
        broadcast(PackageRemovedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_REMOVED, "com.x.updated")

        pumpUntil { row("com.x.known")?.state == State.REMOVED && row("com.x.unknown")?.state == State.REMOVED }
        // Marking removed keeps the stored dayOne.
        assertEquals(7L, row("com.x.known")!!.dayOne)
        assertNull(row("com.x.updated"))
    }

    @Test
    fun packageAddedReceiverRecordsInstallsOnlyBelowApi26() {
        runBlocking { apps.insertAll(app("com.x.old", State.REMOVED, dayOne = 7)) }
        // At the default SDK level the receiver writes nothing, as the null row for com.x.ignored
        // shows.
        broadcast(PackageAddedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_ADDED, "com.x.ignored")

        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 25 by reflection and restored in finally, so a failure cannot leak
        // it into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            broadcast(PackageAddedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_ADDED, "com.x.new")
            broadcast(PackageAddedBroadcastReceiver::class.java, Intent.ACTION_PACKAGE_ADDED, "com.x.old")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }

        // com.x.old goes from REMOVED back to INSTALLED with its dayOne of 7 kept.
        pumpUntil { row("com.x.new")?.state == State.INSTALLED && row("com.x.old")?.state == State.INSTALLED }
        assertEquals(7L, row("com.x.old")!!.dayOne)
        assertNull(row("com.x.ignored"))
    }

    @Test
    fun withQueryPermissionTheDevicesPackagesAreListedLessSystemOnes() = runBlocking {
        shadowOf(context).grantPermissions("android.permission.QUERY_ALL_PACKAGES")
        val pm = shadowOf(context.packageManager)
        // "android" and the com.google and com.android packages are installed so the listing can
        // be seen to drop them.
        listOf("com.example.game", "android", "com.google.android.gms", "com.android.vending").forEach {
            pm.installPackage(PackageInfo().apply { packageName = it; firstInstallTime = 1234 })
        }
        // Usage stats count only without the permission.
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
            UsageStatsBuilder.newBuilder().setPackageName("com.brinetia.brinetia").setLastTimeStamp(Long.MAX_VALUE / 2).build())

        // With the permission, firstInstallTime 1234 becomes whenInstalled.
        val listed = InstalledAppsRepository.getInstalledApps(context)!!
        assertTrue("com.example.game" in names(listed))
        assertEquals(1234L, listed.first { it.packageName == "com.example.game" }.whenInstalled)
        assertTrue(names(listed).none { it == "android" || it.startsWith("com.google") || it.startsWith("com.android") })

        // The usage entry for com.brinetia.brinetia does not count here; only installing the
        // package makes hasBrinetiaInstalled true.
        assertFalse(UserSession().hasBrinetiaInstalled(context))
        pm.installPackage(PackageInfo().apply { packageName = "com.brinetia.brinetia" })
        assertTrue(UserSession().hasBrinetiaInstalled(context))
    }

    @Test
    fun withoutQueryPermissionTheListIsRebuiltFromChangedPackagesAndUsageStats() = runBlocking {
        // A stored row with sequence 0 is the point from which the package manager's changes are
        // read.
        db.getChangedPackagesDao().insert(ChangedPackages(0, requestTime = 1))
        apps.insertAll(app("com.x.kept", State.INSTALLED), app("com.x.gone", State.REMOVED), app("com.google.maps", State.INSTALLED))
        // The shadow reports com.x.used and com.x.idle as changed at sequence 0.
        shadowOf(context.packageManager).apply { addChangedPackage(0, "com.x.used"); addChangedPackage(0, "com.x.idle") }
        val usage = shadowOf(context.getSystemService(UsageStatsManager::class.java))
        // Only com.x.used gets usage stats, last used a minute in the future.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName("com.x.used")
            .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(System.currentTimeMillis() + 60_000).build())
        // Usage access is allowed for this app's uid, so usage stats can be read.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED)

        // Both changed packages join com.x.kept, while REMOVED com.x.gone and com.google.maps are
        // left out.
        assertEquals(setOf("com.x.kept", "com.x.used", "com.x.idle"), names(InstalledAppsRepository.getInstalledApps(context)))
        // Without unknown packages, only changed ones with usage stay, so com.x.idle drops out.
        assertEquals(setOf("com.x.kept", "com.x.used"), names(InstalledAppsRepository.getInstalledApps(context, includeUnknown = false)))
        val latest = db.getChangedPackagesDao().getLatest()!!
        // Listing stores a new ChangedPackages row with sequence 1 and both changed names.
        assertEquals(1, latest.sequenceNumber)
        assertEquals(setOf("com.x.used", "com.x.idle"), latest.changedPackages.toSet())
    }
}
