/*
 * Holds the yes and no button labels as replaceable composable slots, each built inside a RowScope
 * from a string resource.
 */
package app.disclaimer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.resources.stringResourceText
import app.ui.counter.buttonText
import colors.getTertiaryOnBackground
import com.brinetia.hex.R

object ConfirmButtons {
    /**
     * A var, so callers can swap the label; color is omitted, leaving it to buttonText's default.
     */
    var yesButton: @Composable RowScope.() -> Unit = {
        buttonText(
            text = stringResourceText(R.string.hex_yes)
        )
    }

    /**
     * Unlike yesButton, passes the current MaterialTheme's tertiary-on-background color.
     */
    var noButton: @Composable RowScope.() -> Unit = {
        buttonText(
            text = stringResourceText(R.string.hex_no),
            color = MaterialTheme.colors.getTertiaryOnBackground()
        )
    }

    // Dialog shown with both flags set and a no-op result handler
    private val dialogPreview: @Composable () -> Unit = {
        AgeDisclaimerBanner(true, true, {})
    }
}
