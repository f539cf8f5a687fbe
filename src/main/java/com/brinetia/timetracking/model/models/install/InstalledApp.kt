/*
 * Room entity for one installed_app row keyed by package name, holding the package's State and
 * usage figures. The usage figures default to -1, meaning not yet known. updateFrom copies those
 * figures from another instance but keeps this row's key, state and state timestamp.
 */
package com.brinetia.timetracking.model.models.install

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "installed_app"
)
class InstalledApp(
    @JvmField
    @PrimaryKey @ColumnInfo(name = "pid") var packageName: String,
    @JvmField
    @ColumnInfo(name = "state") var state: State
) {
    enum class State {
        INSTALLED, UNKNOWN, REMOVED
    }
    @JvmField
    @ColumnInfo(name = "last_state_update")
    var lastStateUpdate: Long = System.currentTimeMillis()
    @JvmField
    @ColumnInfo(name = "when_installed")
    var whenInstalled: Long = -1
    @JvmField
    @ColumnInfo(name = "day_one")
    var dayOne: Long = -1
    @JvmField
    @ColumnInfo(name = "day_seven")
    var daySeven: Long = -1
    @JvmField
    @ColumnInfo(name = "day_thirty")
    var dayThirty: Long = -1

    @JvmField
    @ColumnInfo(name = "timestamp")
    var timestamp = System.currentTimeMillis()
    @JvmField
    @ColumnInfo(name = "launch_count")
    var launchCount = -1
    @JvmField
    @ColumnInfo(name = "last_used")
    var lastUsed: Long = -1

    /**
     * Copies only the usage and install fields, so packageName, state and lastStateUpdate stay
     * unchanged. Returning this lets the call be chained.
     */
    fun updateFrom(installedApp: InstalledApp): InstalledApp {
        dayOne = installedApp.dayOne
        daySeven = installedApp.daySeven
        dayThirty = installedApp.dayThirty

        timestamp = installedApp.timestamp
        launchCount = installedApp.launchCount
        lastUsed = installedApp.lastUsed
        whenInstalled = installedApp.whenInstalled

        return this
    }
}
