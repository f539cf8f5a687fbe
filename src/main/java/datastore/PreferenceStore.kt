/*
 * Stores key/value preferences in a Jetpack DataStore whose file is named after the current
 * process, so each process has its own store. Reads and writes run on Dispatchers.IO. A read takes
 * one snapshot of the data flow and returns the caller's default when the key is absent or an
 * IOException occurs, logging the error as an event. The typed getters and setString wrap these
 * suspend calls in runBlocking, so they block the calling thread until the disk access finishes.
 */
package datastore

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timing.logEvent

object PreferenceStore {
    /**
     * Below API 28 the process name comes from ActivityThread.currentProcessName through
     * reflection; from API 28 the public Application.getProcessName is used.
     */
    private val processName: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName").invoke(
            null
        ) as String
    } else {
        Application.getProcessName() ?: ""
    }

    /**
     * One delegate for this file name is held in the object, so every Context reaches the same
     * DataStore instance for this process's file.
     */
    private val dataStoreDelegate = preferencesDataStore(name = processName)
    private val Context.dataStore by dataStoreDelegate

    suspend fun <T> getValueSuspend(context: Context, key: Preferences.Key<T>, defaultValue: T): T =
        withContext(Dispatchers.IO) {
            try {
                // first() reads the current snapshot and then stops collecting.
                val preferences = context.dataStore.data.first()
                val value: T? = preferences[key]
                value ?: defaultValue
            } catch (ioException: IOException) {
                context.logEvent(
                    "DATA_STORE_ERROR_RUNTIME",
                    Bundle().apply { putString("message", ioException.message) })
                defaultValue
            }
        }

    suspend fun <T> setValueSuspend(context: Context, key: Preferences.Key<T>, value: T) {
        withContext(Dispatchers.IO) {
            context.dataStore.edit { it[key] = value }
        }
    }


    fun <T> getValueBlocking(context: Context,
                             key: Preferences.Key<T>,
                             defaultValue: T): T =
        runBlocking {getValueSuspend(context, key, defaultValue)
        }


    fun getBoolean(context: Context, prefKey: String, defaultValue: Boolean = false): Boolean =
        getValueBlocking(context, booleanPreferencesKey(prefKey), defaultValue)

    fun getString(context: Context, prefKey: String, defaultValue: String): String =
        getValueBlocking(context, stringPreferencesKey(prefKey), defaultValue)

    /** 値が保存されていない時にNullが返される。*/
    fun getStringOrNull(context: Context, prefKey: String): String?{
        // Sentinel default: a stored value equal to this string is also returned as null.
        val defaultValue="no_value_stored値が保存されていません"
        val stringValue: String? = getValueBlocking(context, stringPreferencesKey(prefKey), defaultValue)
        return if(stringValue==defaultValue){
            null
        }else{
            stringValue
        }

    }

    @Suppress("unused")
    fun setString(context: Context, key: String, string: String) {
        val preferenceKey =stringPreferencesKey(key)
        runBlocking{
            setValueSuspend(context,preferenceKey,string)
        }
    }
    fun getInt(context: Context, prefKey: String, defaultValue: Int): Int =
        getValueBlocking(context, intPreferencesKey(prefKey), defaultValue)


}
