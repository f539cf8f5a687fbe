/*
 * Passes a preference key, value and context straight to PreferenceStore.setValueSuspend,
 * suspending until that call returns.
 */
package datastore

import android.content.Context
import androidx.datastore.preferences.core.Preferences

suspend fun saveValue(context: Context, key: Preferences.Key<Any>, value: Any) {
    PreferenceStore.setValueSuspend(context, key, value)
}
