package text

import java.util.regex.Pattern

/**
 * Holds the pattern that matches strings made only of ASCII characters.
 */
object AsciiCheck {
    /**
     * The anchors make the whole string match, and an empty string matches too.
     */
    @JvmField
    val asciiPattern: Pattern = Pattern.compile("^[\\x00-\\x7F]*$")
}
