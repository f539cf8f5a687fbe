/*
 * Layout callback that stores the measured card coordinates in the shared ProgressCardState.
 */
package app.ui.user

import androidx.compose.ui.layout.LayoutCoordinates

class CardCoordinatesLambda(private val state: ProgressCardState) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates): Unit {
        state.cardCoordinates.value = coordinates
    }
}
