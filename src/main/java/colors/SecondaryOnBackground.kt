package colors

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Property form of getSecondaryOnBackground; kept in its own file so its getter does not clash
 * with that function on the JVM.
 */
val Colors.secondaryOnBackground: Color
    get() = getSecondaryOnBackground()
