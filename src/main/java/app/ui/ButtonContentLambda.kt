/*
 * Wraps RowContentLambda in ProvideTextStyle, so any text inside the centred row takes
 * MaterialTheme's button typography.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable

@Composable
fun ButtonContentLambda(
    paddingValues: PaddingValues,
    content: @Composable RowScope.() -> Unit
) {
    ProvideTextStyle(MaterialTheme.typography.button) {
        RowContentLambda(paddingValues, content)
    }
}
