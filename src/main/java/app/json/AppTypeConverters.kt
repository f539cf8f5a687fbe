package app.json

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * ---------------------------------------------
 * Room converters: List<String> <-> JSON text
 * ---------------------------------------------
 * The same conversion ChangedPackagesDaoImpl does when it binds and reads the changed_packages
 * column.
 */
class AppTypeConverters {
    /**
     * Gson turns a null list into the text "null", not SQL NULL; toStringList reads that text back
     * as an empty list.
     */
    @TypeConverter
    fun fromStringList(list: List<String>?): String? = Gson().toJson(list)

    // A null column makes Gson return null, which becomes an empty list.
    @TypeConverter
    fun toStringList(json: String?): List<String> = Gson().fromJson(json, StringListTypeToken().type) ?: emptyList()
}
