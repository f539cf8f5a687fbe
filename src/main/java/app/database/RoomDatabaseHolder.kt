/*
 * Generic base over a RoomDatabase type T, with no members.
 */
package app.database

import androidx.room.RoomDatabase

abstract class RoomDatabaseHolder<T: RoomDatabase>
