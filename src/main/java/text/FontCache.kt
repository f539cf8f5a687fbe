package text

import android.graphics.Typeface

/**
 * Font cache
 */
object FontCache {
    /**
     * Primary typeface
     */
    @JvmField
    var primaryTypeface: Typeface? = null
    /**
     * Secondary typeface
     */
    @JvmField
    var secondaryTypeface: Typeface? = null
    /**
     * Tertiary typeface
     */
    @JvmField
    var tertiaryTypeface: Typeface? = null
}
