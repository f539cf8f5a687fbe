/*
 * Text range that writes its own chunk into a rebuilt annotated string.
 */
package app.resources

import androidx.compose.ui.text.AnnotatedString

interface AnnotationRange {
    val start: Int
    val end: Int
    fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString)
}
