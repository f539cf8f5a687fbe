/*
 * Holds a shared, mutable NumberFormat that stays null until assigned.
 */
package format

import java.text.NumberFormat

object LocaleFormats {

    private val localeDecimalDots = listOf("en", "de", "ko", "fr")

    var numberFormat: NumberFormat? = null
}
