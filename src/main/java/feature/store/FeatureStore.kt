/*
 * Resolves feature flags from JSON kept in a preference store. A key is looked up in the primary
 * set, then the sign-up set, and otherwise answered with a disabled entry with empty params. Both
 * sets are parsed once and cached in fields.
 */
package feature.store

import android.content.Context
import datastore.PreferenceStore
import org.json.JSONException
import org.json.JSONObject
import params.ParamEntry
import params.ParamMap

/**
 * Keeps two lazily loaded flag sets in memory; the primary set is replaced when a login sets
 * [features], the sign-up set is never reloaded for the life of the process.
 */
object FeatureStore {
    /**
     * Setting this to null makes the next lookup reload the primary set from storage.
     */
    var features: ParamMap? = null
    private var signUpFeatures: ParamMap? = null

    fun getFeatureFlag(context: Context, key: String): ParamEntry {
        // The result is rebuilt under the requested key, whatever key the stored entry carries.
        val entry = findFeatureFlag(context, key)
        return ParamEntry(key, entry.enabled, entry.params)
    }

    private fun findFeatureFlag(context: Context, key: String): ParamEntry {
        val featureSet = features ?: loadFeatureSet(context, "feature_key_v2")
            .also { features = it }
        var entry = featureSet.entries[key]
        if (entry == null) {
            val signUpSet = signUpFeatures ?: loadFeatureSet(context, "sign_up_features")
                .also { signUpFeatures = it }
            entry = signUpSet.entries[key]
            if (entry == null) {
                entry = ParamEntry(key, false, JSONObject())
            }
        }
        return entry
    }

    private fun loadFeatureSet(context: Context, key: String): ParamMap {
        // With no JSON under the requested key, the primary key's JSON is used, so the sign-up set
        // can duplicate the primary flags.
        val stored = PreferenceStore.getStringOrNull(context, key)
            ?: PreferenceStore.getStringOrNull(context, "feature_key_v2")
        if (stored != null) {
            // Malformed JSON gives an empty map, so every flag then reads as absent instead of
            // throwing.
            try {
                return ParamMap(JSONObject(stored))
            } catch (ignored: JSONException) {
            } catch (ignored: NullPointerException) {
            }
        }
        return ParamMap()
    }
}
