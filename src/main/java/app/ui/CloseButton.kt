/*
 * Draws a round close button: a rounded close icon inside an IconButton over a circular fill. The
 * caller supplies the click action and a modifier. The fill defaults to a border-color constant
 * and the icon tint to the theme's onBackground color.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import colors.BorderColors

@Composable
internal fun CloseButton(
        modifier: Modifier,
        backgroundColor: Color = BorderColors.closeButtonBackground,
        iconColor: Color = MaterialTheme.colors.onBackground,
        onClick: () -> Unit
) {

    // The circle background is chained ahead of the caller's modifier, so it covers the outer
    // bounds and any padding the caller adds falls inside it.
    IconButton(
            onClick = onClick,
            modifier = Modifier
                    .background(backgroundColor, shape = CircleShape)
                    .then(modifier)
    ) {
        // Screen readers announce the fixed description "Close".
        Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "Close",
                modifier = Modifier
                        .padding(2.dp),
                tint = iconColor
        )
    }
}
