/*
 * Shared state for one progress card: the coordinate, size and icon lambdas write to it, and
 * composables that read it recompose when it changes.
 */
package app.ui.user

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import timing.TimeUtils

class ProgressCardState {
    val transitionState = MutableTransitionState(false)

    /**
     * Null until ButtonCoordinatesLambda or CardCoordinatesLambda stores a value.
     */
    val buttonCoordinates: MutableState<LayoutCoordinates?> = mutableStateOf(null)
    val cardCoordinates: MutableState<LayoutCoordinates?> = mutableStateOf(null)
    /**
     * Starts at 22f; UnitsIconLambda raises it to 26f once units reach 1.
     */
    val cardSize: MutableState<Float> = mutableStateOf(defaultSize)

    companion object {
        val defaultDuration = TimeUtils.secondsToMillis(1)
        // Card size that ResetSizeLambda and UserCard restore.
        const val defaultSize = 22f
    }
}
