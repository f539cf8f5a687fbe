package params

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class ParamMap(jsonObject: JSONObject?): Serializable {
    val entries: Map<String, ParamEntry>

    init {
        // Keys whose value is not a JSON object are skipped. A null input gives an empty map, and
        // a missing "params" becomes an empty object.
        entries = mutableMapOf<String,ParamEntry>().also { map ->
            jsonObject?.keys()?.forEach { k ->
                JsonHelper.instance.getObject(jsonObject, k)?.let { e ->
                    val enabled: Boolean = JsonHelper.instance.getBoolean(e, "is_enabled")
                    val params: JSONObject = JsonHelper.instance.getObject(e, "params") ?: JSONObject()
                    val entry = ParamEntry(k, enabled, params)
                    map[k] = entry
                }
            }
        }
    }
}
