package json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Some getters to gain readable code when several nested checks for null have to be done.
 */
object JsonHelper {

    /**
     * Returns "" when the index is out of range or the element cannot be read as a string.
     */
    fun getStringAt(array: JSONArray?, index: Int): String {
        try { return array!!.getString(index) }
        catch (e: JSONException) { }
        return ""
    }

    /**
     * Returns a new empty array, never null, when the object is null or the key is absent or not
     * an array.
     */
    fun getArray(json: JSONObject?, key: String?): JSONArray {
        try { if (json != null) return json.getJSONArray(key) }
        catch (e: JSONException) { }
        return JSONArray()
    }

    /**
     * Returns every element of the array under the key as text, in order; an absent key or a
     * value that is not an array gives an empty list.
     */
    fun getList(json: JSONObject?, key: String?): List<String> {
        val array = getArray(json, key)
        return (0 until array.length()).map { getStringAt(array, it) }
    }

    /**
     * Reads the value as epoch milliseconds; null when the object or key is null, the key is
     * absent, or the value is not numeric.
     */
    fun getDate(json: JSONObject?, key: String?): Date? {
        try { if (json != null && key != null) return Date(json.getLong(key)) }
        catch (e: JSONException) { }
        return null
    }

    /**
     * Returns null when the object or key is null, the key is absent, or the text does not parse.
     */
    fun getObject(json: JSONObject?, key: String?): JSONObject? {
        // Reads the value as a string and parses it again, so a value stored as JSON text also
        // yields an object.
        try { if (json != null && key != null) return JSONObject(json.getString(key)) }
        catch (e: JSONException) { }
        return null
    }

    fun getInt(json: JSONObject?, key: String?): Int {
        return getIntOr(json, key, 0)
    }

    /**
     * Falls back to the default on a null object or key, an absent key, or a value that is not
     * numeric.
     */
    fun getIntOr(json: JSONObject?, key: String?, defaultValue: Int): Int {
        try { if (json != null && key != null) return json.getInt(key) }
        catch (e: JSONException) { }
        return defaultValue
    }

    fun getLongOr(json: JSONObject?, key: String?, defaultValue: Long): Long {
        try { if (json != null) return json.getLong(key) }
        catch (e: JSONException) { }
        return defaultValue
    }

    fun getDouble(json: JSONObject?, key: String?): Double {
        try { if (json != null) return json.getDouble(key) }
        catch (e: JSONException) { }
        return 0.0
    }

    fun getBoolean(json: JSONObject?, key: String?): Boolean {
        try { if (json != null) return json.getBoolean(key) }
        catch (e: JSONException) { }
        return false
    }

    fun getBooleanOr(json: JSONObject?, key: String?, defaultValue: Boolean): Boolean {
        try { if (json != null && key != null) return json.getBoolean(key) }
        catch (e: JSONException) { }
        return defaultValue
    }

    /**
     * An empty string stored under the key also yields the default, unlike getStringOrEmpty.
     */
    fun getStringOr(json: JSONObject?, key: String?, defaultString: String = ""): String {
        try {
            if (json != null && key != null) {
                val value = json.getString(key)
                return if (value.isEmpty()) defaultString else value
            }
        }
        catch (e: JSONException) { }
        return defaultString
    }

    /**
     * Returns the stored value even when it is empty, and "" only when reading fails.
     */
    fun getStringOrEmpty(json: JSONObject?, key: String?): String {
        try { if (json != null) return json.getString(key) }
        catch (e: JSONException) { }
        return ""
    }
}
