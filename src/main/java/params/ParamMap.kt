/*
 * Parses a JSON object of named entries into a read-only map of ParamEntry values keyed by each
 * top-level key, and keeps the input's JSON text alongside it.
 */
package params

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class ParamMap(jsonObject: JSONObject? = null): Serializable {
    val entries: Map<String, ParamEntry>
    val map: Map<String, ParamEntry> get() = entries

    /** The flags' JSON as given: the form they are stored in and rebuilt from. */
    val json: String = (jsonObject ?: JSONObject()).toString()

    init {
        // Keys whose value yields no object are skipped; a null input gives an empty map and the
        // text "{}".
        entries = mutableMapOf<String,ParamEntry>().also { map ->
            jsonObject?.keys()?.forEach { k ->
                JsonHelper.getObject(jsonObject, k)?.let { e ->
                    val enabled: Boolean = JsonHelper.getBoolean(e, "is_enabled")
                    // An empty params object stands in when none is returned.
                    val params: JSONObject = JsonHelper.getObject(e, "params") ?: JSONObject()
                    val entry = ParamEntry(k, enabled, params)
                    map[k] = entry
                }
            }
        }
    }
}
