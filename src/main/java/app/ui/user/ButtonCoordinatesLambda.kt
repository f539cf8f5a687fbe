/*
 * Layout callback that stores the measured button coordinates in the shared ProgressCardState.
 */
package app.ui.user

import androidx.compose.ui.layout.LayoutCoordinates

class ButtonCoordinatesLambda(private val state: ProgressCardState) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates): Unit {
        state.buttonCoordinates.value = coordinates
    }
}
