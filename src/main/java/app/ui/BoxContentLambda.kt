package app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Restart scope for ButtonColumn; changedFlags are the recomposition flags of the original call.
private class BoxContentLambda(private val scope: BoxScope, private val progress: Float, private val bottomHeight: Float, private val cornerRadius: Int, private val color: Long, private val changedFlags: Int): @Composable () -> Unit {
    /**
     * Recomposes ButtonColumn with the captured arguments; changedFlags is held but not passed on.
     */
    @Composable
    override fun invoke() {
        with(scope) { ButtonColumn(progress.dp, bottomHeight.dp, cornerRadius, Color(color.toULong())) }
    }
}
