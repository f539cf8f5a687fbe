/*
 * Turns resource text tagged with android.text.Annotation spans into a Compose AnnotatedString,
 * making two passes over one SpannableStringBuilder. The first pass replaces each "arg" range with
 * its formatted argument, and the second reads the other tags at their shifted offsets. Style,
 * weight, typography and color tags become span styles over the plain text. "content" and "click"
 * tags become AnnotationRange objects, which are spliced in last through their applyTo.
 */
package app.resources

import android.text.Annotation
import android.text.SpannableStringBuilder
import androidx.annotation.StringRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import colors.ColorPalette
import theme.ThemeHolder

/**
 * getText keeps the resource's spans, including Annotation tags, which getString would drop.
 */
@Composable
fun stringResourceText(@StringRes id: Int, vararg formatArgs: Any) =
    formatAnnotatedText(LocalContext.current.getText(id), *formatArgs)

@Composable
fun formatAnnotatedText(text: CharSequence, vararg formatArgs: Any): AnnotatedString {

    // A mutable copy, so the arg replacements can edit the text while Android shifts the other
    // spans to match.
    val parsed = SpannableStringBuilder(text)

    // Each "arg" annotation holds a format pattern applied to the argument at the given index
    parsed.getSpans(0, parsed.length, Annotation::class.java)
        .filter { it.key == "arg" }
        .forEach { field ->
            val start = parsed.getSpanStart(field)
            val end = parsed.getSpanEnd(field)
            // The annotation value must be a decimal index, because anything else throws
            // NumberFormatException, and an index past the end of formatArgs throws too.
            val index = field.value.toInt()
            val arg = formatArgs[index]
            val value = parsed.subSequence(start, end)
            // For example, a span reading "%d files" with argument 3 becomes "3 files".
            val formatted = String.format(value.toString(), arg)
            // Later spans shift with this edit, and each start and end is read inside the loop, so
            // they are taken after all earlier replacements.
            parsed.replace(start, end, formatted)
        }

    // Collected again after the edits so that every offset matches the final text.
    val spans = parsed.getSpans(0, parsed.length, Annotation::class.java)

    val styleRanges = mutableListOf<AnnotatedString.Range<SpanStyle>>()
    val contentRanges = mutableListOf<AnnotationRange>()

    // Built once here instead of once per "typography" tag.
    val typography = ThemeHolder.settings.theme.createTypography()

    spans.forEach { annotation ->

        val start = parsed.getSpanStart(annotation)
        val end = parsed.getSpanEnd(annotation)

        // Unknown keys, including "arg", and unknown values add nothing.
        when (annotation.key) {

            "content" -> contentRanges.add(
                ContentAnnotation(
                    annotation.value,
                    start,
                    end
                )
            )

            "click" -> contentRanges.add(
                ClickableAnnotation(
                    annotation.value,
                    start,
                    end
                )
            )

            "style" -> {
                if (annotation.value == "italic") {
                    styleRanges.add(
                        AnnotatedString.Range(
                            SpanStyle(fontStyle = FontStyle.Italic),
                            start,
                            end
                        )
                    )
                } else if (annotation.value == "underline") {
                    styleRanges.add(
                        AnnotatedString.Range(
                            SpanStyle(textDecoration = TextDecoration.Underline),
                            start,
                            end
                        )
                    )
                }
            }

            "typography" -> {
                // Only h5 is mapped, and its text style is reduced to its span-level attributes.
                if (annotation.value == "h5") {
                    styleRanges.add(
                        AnnotatedString.Range(
                            typography.h5.toSpanStyle(),
                            start,
                            end
                        )
                    )
                }
            }

            "weight" -> {
                if (annotation.value == "bold") {
                    styleRanges.add(
                        AnnotatedString.Range(
                            SpanStyle(fontWeight = FontWeight.Bold),
                            start,
                            end
                        )
                    )
                } else if (annotation.value == "medium") {
                    styleRanges.add(
                        AnnotatedString.Range(
                            SpanStyle(fontWeight = FontWeight.Medium),
                            start,
                            end
                        )
                    )
                }
            }

            "color" -> {

                // Reading MaterialTheme.colors requires a composable context, so this function
                // must stay @Composable.
                val color = when (annotation.value) {
                    "primary" -> {
                        MaterialTheme.colors.onBackground
                    }

                    "secondary" -> {
                        MaterialTheme.colors.onPrimary
                    }

                    "error" -> {
                        MaterialTheme.colors.error
                    }

                    "alert" -> {
                        ColorPalette.swatchI
                    }

                    "accent" -> {
                        MaterialTheme.colors.primary
                    }

                    else -> {
                        null
                    }
                }

                // Unrecognised color names give null and add no range.
                color?.let {
                    styleRanges.add(
                        AnnotatedString.Range(
                            SpanStyle(color = it),
                            start,
                            end
                        )
                    )
                }
            }
        }
    }
    // Plain text plus the style ranges, so the Annotation spans themselves are not carried over.
    var text = AnnotatedString(parsed.toString(), styleRanges)

    // Clickable and inline content ranges are spliced in after the span styles are applied
    contentRanges.forEach { annotation ->
        text = with(AnnotatedString.Builder()) {
            // Each pass rebuilds the whole string from the prefix, then the range written by
            // applyTo, then the suffix.
            append(text.subSequence(0, annotation.start))
            // Offsets recorded from parsed stay valid because each applyTo writes as many
            // characters as it receives.
            annotation.applyTo(this, text.subSequence(annotation.start, annotation.end))
            // subSequence keeps style ranges and annotations, so earlier styles and earlier
            // splices survive each rebuild.
            append(text.subSequence(annotation.end, text.length))
            toAnnotatedString()
        }
    }
    return text
}
