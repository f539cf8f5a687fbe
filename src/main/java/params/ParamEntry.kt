package params

import json.JsonHelper
import org.json.JSONException
import org.json.JSONObject

class ParamEntry(val name: String, val enabled: Boolean, val params: JSONObject) {
    fun getParamBoolean(paramName: String, defaultValue: Boolean = false): Boolean {
        return JsonHelper.getBooleanOr(params, paramName, defaultValue)
    }

    /**
     * Returns "" when the key is missing; other values come back as text (org.json converts numbers
     * and booleans), so callers never see an exception or null from this method.
     */
    fun getParamString(paramName: String): String {
        return if (params != null) {
            try {
                params.getString(paramName).ifEmpty { "" }
            } catch (ignored: JSONException) {
                ""
            }
        } else {
            ""
        }
    }
}
