/*
 * Marks a range as clickable under the "click" key with its id, and colors it as a link.
 */
package app.resources

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import colors.BorderColors

data class ClickableAnnotation(
    val id: String,
    override val start: Int,
    override val end: Int
) : AnnotationRange {
    override fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString) {
        builder.pushStringAnnotation("click", id)
        builder.append(original)
        // start and end are full-text offsets, so the caller must already have appended exactly
        // start characters to the builder.
        builder.addStyle(SpanStyle(color = BorderColors.linkColor), start, end)
        builder.pop()
    }
}
