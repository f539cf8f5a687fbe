/*
 * Holds composable lambdas shared by milestone dialogs. The preview lambda passes sample user
 * data, the no-op callback and the spacer body into userDialogContent, so the dialog renders
 * without real state.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.buttonText
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

internal object MilestoneComposables {
    /**
     * Shows a 30 dp wide download icon, tinted with the theme's onPrimary colour, followed by the
     * localized install label.
     */
    val installButtonContent: @Composable (RowScope.() -> Unit) = {
        Image(
            painterResource(R.drawable.hex_icon_download),
            null,
            Modifier.width(30.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
        )
        buttonText(stringResourceText(R.string.hex_install_button))
    }

    /**
     * Placeholder dialog body with a fixed height of 200 dp.
     */
    val spacerContent: @Composable (ColumnScope.() -> Unit) = {
        Spacer(Modifier.height(200.dp))
    }

    /**
     * The sample user stands at 100 of 400 units.
     */
    val previewContent: @Composable (() -> Unit) = {
        userDialogContent(
            User(
                units = 100,
                maxUnits = 400
            ),
            EmptyCallback,
            spacerContent
        )
    }
}
