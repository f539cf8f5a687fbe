/*
 * Provides one composable per Material typography style, each wrapping Text with the matching
 * style from MaterialTheme.typography and passing modifier and color through unchanged.
 * Color.Unspecified as the default lets Text take the color from the style or, failing that, from
 * the surrounding content color. Only overlineText changes the string itself. The heading, body
 * and subtitle wrappers also forward an optional textAlign, and body1Text alone forwards a
 * textDecoration.
 */
package app.ui.counter

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

/**
 * The text is upper-cased here with the current locale before display, so callers pass normal-case
 * text. Upper-casing can change the string's length in some locales. Like buttonText,
 * this one takes no textAlign.
 */
@Composable
fun overlineText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified
) = Text(
    modifier = modifier,
    text = text.toUpperCase(),
    color = color,
    style = MaterialTheme.typography.overline
)

/**
 * A null textAlign is handed to Text as is, so the alignment set in the h2 style applies instead
 * of a forced default.
 */
@Composable
fun h2Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.h2
)

/**
 * Same shape as h2Text; only the style differs, so a change to the shared parameters must be
 * repeated in each wrapper.
 */
@Composable
fun h3Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.h3
)

/**
 * Reads typography.h4 at composition, so a theme change restyles this text without any change at
 * the call site.
 */
@Composable
fun h4Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.h4
)

/**
 * The caller's text goes through unchanged; any upper-casing must be done before the call.
 */
@Composable
fun h5Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.h5
)

/**
 * Only wrapper with textDecoration, for example a strike-through; null keeps whatever decoration
 * the body1 style sets.
 */
@Composable
fun body1Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    textDecoration = textDecoration,
    style = MaterialTheme.typography.body1
)

/**
 * Mirrors body1Text but has no textDecoration parameter, so decoration here comes only from the
 * body2 style.
 */
@Composable
fun body2Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.body2
)

/**
 * Unlike overlineText, the text is passed unchanged, so any capitals come from the caller's
 * string.
 */
@Composable
fun buttonText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    style = MaterialTheme.typography.button
)

/**
 * Forwards textAlign like the heading wrappers; with null, the subtitle2 style decides the
 * alignment.
 */
@Composable
fun subtitle2Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null
) = Text(
    modifier = modifier,
    text = text,
    color = color,
    textAlign = textAlign,
    style = MaterialTheme.typography.subtitle2
)
