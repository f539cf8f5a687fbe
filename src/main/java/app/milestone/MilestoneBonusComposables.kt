/*
 * Supplies two composable lambdas: one fills a column-scoped dialog body with MilestoneBody; the
 * other, for an animated-visibility transition, layers a fixed-size top image, a full-width bottom
 * overlay and a badge.
 */
package app.milestone

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R

object MilestoneBonusComposables {
    val dialogContent: @Composable ColumnScope.() -> Unit = {
        MilestoneBody()
    }

    /**
     * Needs an AnimatedVisibilityScope receiver, so it is called from AnimatedVisibility content;
     * children default to top-centre in the full-size Box.
     */
    val delayedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Uses the Box default alignment; a null description marks it as decorative for
            // accessibility.
            Image(
                painter = painterResource(
                    id = R.drawable.hex_asset_milestone2_bonus,
                ),
                contentDescription = null,
                modifier = Modifier.size(130.dp),
            )
            // Overrides the default to sit at the bottom, scaled to full width with its aspect
            // ratio kept.
            Image(
                painter = painterResource(
                    id = R.drawable.hex_asset_milestone2_bonus_overlay,
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.BottomCenter),
                contentScale = ContentScale.FillWidth,
            )
            // Declared last, so it draws over both images; it aligns itself at BottomCenter.
            BrinetiaUnitsBadge()
        }
    }
}
