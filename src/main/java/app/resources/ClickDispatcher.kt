/*
 * Forwards the id of the "click" annotation under a tapped offset to the callback.
 */
package app.resources

import androidx.compose.ui.text.AnnotatedString

class ClickDispatcher(
    private val text: AnnotatedString,
    private val onClick: (String) -> Unit
) : (Int) -> Unit {

    override fun invoke(offset: Int) {
        // Offsets with no click annotation do nothing, and only the first match is used.
        text.getStringAnnotations("click", offset, offset)
            .firstOrNull()?.item?.let { item ->
                onClick(item)
            }
    }
}
