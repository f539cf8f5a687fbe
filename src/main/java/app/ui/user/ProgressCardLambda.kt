package app.ui.user

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

/**
 * Captures every argument, including the animation spec, so the card can be composed later without
 * recomputing them.
 */
internal class ProgressCardLambda(
    private val transition: OverlayMetrics,
    private val user: User,
    private val spacing: Int,
    private val onClick: () -> Unit,
    private val animationSpec: FiniteAnimationSpec<Float>
) {
    @Composable
    operator fun invoke() {
        OverlayPill(transition, user, spacing, onClick, animationSpec)
    }
}
