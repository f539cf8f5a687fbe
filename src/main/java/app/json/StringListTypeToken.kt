package app.json

import com.google.gson.reflect.TypeToken

/**
 * -------------------------
 * Gson-compatible TypeToken
 * -------------------------
 */
class StringListTypeToken : TypeToken<List<String>>()
