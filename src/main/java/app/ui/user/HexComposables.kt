/*
 * Holds a reusable composable for an AnimatedVisibility content slot that draws the progress-cards
 * image at a fixed width.
 */
package app.ui.user

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R

object HexComposables {
    /**
     * The width is fixed at 55 dp, and FillWidth scales the height to keep the aspect ratio; the
     * image has no content description.
     */
    val cardComposable: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.hex_asset_progress_cards),
            contentDescription = null,
            modifier = Modifier.width(55.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}
