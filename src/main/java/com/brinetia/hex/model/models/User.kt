/*
 * Gson-mapped user account with values derived from it: a milestone index, unit progress and a
 * country-list check.
 */
package com.brinetia.hex.model.models

import com.google.gson.annotations.SerializedName
import java.util.Locale

internal data class User(
    @SerializedName("uid")
    val userId: String = "",
    @SerializedName("credits")
    val units: Int = 0,
    @SerializedName("maxUnits")
    val maxUnits: Int = 400,
    @SerializedName("timePlayed")
    val timePlayed: Long = 0,
    @SerializedName("installLink")
    val installLink: String = "",
    @SerializedName("country")
    val country: String = ""
) {
    /**
     * Private, so it is read only through milestoneIndex.
     */
    @SerializedName("milestone")
    private var milestone = 0

    /**
     * Shifts to zero-based, so milestone 1 gives 0 and the default 0 gives -1.
     */
    val milestoneIndex get() = milestone - 1
    /**
     * Fraction of maxUnits, for example 100 of 400 gives 0.25.
     */
    val progress get() = units.toFloat() / maxUnits
    /**
     * Lowercases with Locale.US before the lookup, so "DE" matches "de".
     */
    val isEuropeanCountry get() = listOf("test", "", "at", "be", "bg", "cz", "hr", "cy", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "ch", "uk", "gb").contains(country.lowercase(
        Locale.US))
}
