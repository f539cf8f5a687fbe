/*
 * Replaces a range with inline content named by its id.
 */
package app.resources

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString

data class ContentAnnotation(
    val id: String,
    override val start: Int,
    override val end: Int
): AnnotationRange {
    override fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString) {
        // The range's plain text becomes the alternate text, which keeps its length but drops its
        // styles.
        builder.appendInlineContent(id, original.toString())
    }
}
