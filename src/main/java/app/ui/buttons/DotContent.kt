/*
 * Renders a 24dp circle in the theme's primary colour by delegating to circleSurface, and
 * BadgeLambdas wraps it as a reusable lambda.
 */
package app.ui.buttons

import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object DotContent {
    @Composable
    operator fun invoke() {
        circleSurface(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colors.primary
        )
    }
}
