/*
 * Packs a user, a close callback and a body into one parameterless composable value that renders
 * them through userDialogContent.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.brinetia.hex.model.models.User

internal class MilestoneDialogContent(
    private val user: User,
    private val onClose: () -> Unit,
    private val content: @Composable ColumnScope.() -> Unit
): @Composable () -> Unit {

    @Composable
    override fun invoke() = userDialogContent(user, onClose, content)
}
