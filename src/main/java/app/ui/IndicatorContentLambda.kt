package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shows a progress indicator while loading, otherwise the button content.
private fun IndicatorContentLambda(content: @Composable RowScope.() -> Unit, indicatorFlags: Int, indicatorColor: State<Color>, loading: MutableState<Boolean>): @Composable RowScope.() -> Unit =
    /**
     * Reads loading and indicatorColor inside composition, so changing either recomposes this
     * content only.
     */
    {
        // The indicator is fixed at 24dp with a 3dp stroke, so the button keeps a steady size
        // while loading.
        if (loading.value) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = indicatorColor.value, strokeWidth = 3.dp)
        else content(this)
    }
