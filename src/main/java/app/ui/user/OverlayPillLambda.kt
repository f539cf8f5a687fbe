package app.ui.user

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

/**
 * Captures every argument, including the animation spec, so the pill can be composed later without
 * recomputing them.
 */
internal class OverlayPillLambda(
    private val metrics: OverlayMetrics,
    private val user: User,
    private val units: Int,
    private val onClick: () -> Unit,
    private val animationSpec: FiniteAnimationSpec<Float>
) {
    @Composable
    operator fun invoke() {
        // The values are fixed when the object is built, so showing different ones needs a new
        // OverlayPillLambda.
        OverlayPill(metrics, user, units, onClick, animationSpec)
    }
}
