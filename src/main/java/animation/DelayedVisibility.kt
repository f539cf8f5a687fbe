package animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * Composable function that delays visibility before showing its content.
 *
 * @param modifier Modifier for styling or layout adjustments.
 * @param delayDuration The duration of the delay in milliseconds before becoming visible.
 * @param content Content to be displayed when visible.
 */
@Composable
fun AnimatedEnterExit(
    modifier: Modifier = Modifier,
    delayDuration: Long = 100L,
    enterTransition: EnterTransition = fadeIn() + expandIn(),
    exitTransition: ExitTransition = shrinkOut() + fadeOut(),
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Starts hidden so AnimatedVisibility runs the enter transition once the flag flips.
    val visible = remember { mutableStateOf(false) }

    // Delay visibility using LaunchedEffect
    LaunchedEffect(true) {
        // Keyed on a constant, so the delay runs once per entry into composition, not on
        // recomposition.
        delay(delayDuration)
        visible.value = true
    }

    // Content stays absent for delayDuration, then enters with enterTransition; a zero delay still
    // shows one hidden frame first.
    AnimatedVisibility(
        visible = visible.value,
        modifier = modifier,
        enter = enterTransition,
        exit = exitTransition,
        content = content,
    )
}
