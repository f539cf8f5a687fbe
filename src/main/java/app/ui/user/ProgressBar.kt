package app.ui.user

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Indeterminate circular progress indicator, [size] dp wide and tall. Used by ProgressBarLambda.
 */
@Composable
internal fun ProgressBar(size: Int) {
    // size is converted with Int.dp and used for both sides, so 48 gives a 48.dp by 48.dp
    // indicator.
    CircularProgressIndicator(modifier = Modifier.size(size.dp))
}
