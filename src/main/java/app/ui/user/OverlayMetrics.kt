/*
 * Holds the size and placement of a side overlay, all in Dp: fixed base sizes plus the side and
 * top padding read from PreferenceStore. It also starts a Compose state holding the horizontal
 * offset in pixels, computed once from the side when the object is built.
 */
package app.ui.user

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brinetia.hex.model.models.OverlaySide
import datastore.PreferenceStore

internal class OverlayMetrics(context: Context, val containerWidth: Dp, internal val density: Density) {
    companion object {
        val baseWidth = 88.dp
        val gapWidth = 4.dp
        val padding = 2.dp
        val offsetDistance = 105.dp
    }

    val side = OverlaySide.fromValue(PreferenceStore.getString(context, "overlaySide", OverlaySide.Right.value))
    val topPadding = PreferenceStore.getInt(context, "overlayTopPadding", 47).dp

    val expandedWidth: Dp
        get() = baseWidth + offsetDistance

    /**
     * 88 - 4 - 2 * 2 gives an inner width of 80dp.
     */
    val innerWidth: Dp
        get() = baseWidth - gapWidth - padding * 2

    // Negative when the overlay sits on the left edge
    val sideOffset: Dp
        get() = offsetDistance * if (side == OverlaySide.Left) -1 else 1

    /**
     * This has to stay below side, since sideOffset reads side while the object is being built; on
     * the left it starts at minus 105dp in pixels.
     */
    val offsetState = mutableStateOf(with(density) { sideOffset.toPx() })
}
