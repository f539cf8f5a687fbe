/*
 * Captures card state, user and click callback so that UserCard can be composed later with them.
 */
package app.ui.user

import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

internal class UserCardLambda(
    private val state: ProgressCardState,
    private val user: User,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        UserCard(state, user, onClick)
    }
}
