/*
 * Room entity for one changed_packages row, keyed by request_time, which defaults to the current
 * time in milliseconds when the object is built.
 */
package com.brinetia.timetracking.model.models.install

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "changed_packages"
)
class ChangedPackages(
    @ColumnInfo(name = "sequence_number") val sequenceNumber: Int,
    @ColumnInfo(name = "changed_packages") val changedPackages: List<String> = emptyList(),
    @PrimaryKey @ColumnInfo(name = "request_time") val requestTime: Long = System.currentTimeMillis()
)
