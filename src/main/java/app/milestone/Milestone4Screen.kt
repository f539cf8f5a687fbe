/*
 * Defines the milestone 4 dialog entry point, which passes its key, the user and a close callback
 * to HexDialog, and a standalone layout that stacks a full-width image, an overline label, a
 * centered title and a subtitle row ending in a logo.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.h2Text
import app.ui.counter.overlineText
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * An explicit null for onClose becomes an empty lambda here, so omitting the callback and passing
 * null both close with no extra action.
 */
@Composable
internal fun Milestone4Card(user: User, onClose: (() -> Unit)? = NoOpAction) {
    // Only the key, user and close callback come from this call. The dialog body is always
    // Milestone4Composables.dialogContent, so a different layout needs a change there.
    HexDialog(
        MilestoneKey.Milestone4,
        user,
        onClose ?: {},
        content = Milestone4Composables.dialogContent
    )
}

@Composable
fun MilestoneLayout() {
    // The column spans the full width on the theme background; each child is stacked from the top
    // and centered horizontally.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // FillWidth scales the drawable to the column width, so its height follows the drawable's
        // aspect ratio; the null description marks it as decorative.
        Image(
            painter = painterResource(R.drawable.hex_asset_milestone4),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        overlineText(
            text = stringResourceText(R.string.hex_milestone4_above_title),
            modifier = Modifier.padding(top = 8.dp),
        )
        // The column centers the text block, while TextAlign.Center also centers each wrapped line
        // within it.
        h2Text(
            stringResourceText(R.string.hex_milestone4_title),
            modifier = Modifier.padding(top = 8.dp),
            textAlign = TextAlign.Center,
        )
        // The 48dp bottom padding is the only spacing below the content; the row itself is
        // centered by the column.
        Row(
            modifier = Modifier.padding(top = 8.dp, bottom = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            overlineText(
                text = stringResourceText(R.string.hex_milestone4_subtitle),
                modifier = Modifier.padding(end = 8.dp),
            )
            // With a fixed 28dp height, FillHeight scales the logo to that height and its width
            // follows the aspect ratio.
            Image(
                painter = painterResource(R.drawable.hex_logo_brinetia_title),
                contentDescription = null,
                modifier = Modifier.height(28.dp),
                contentScale = ContentScale.FillHeight,
            )
        }
    }
}

/**
 * Shared default for onClose. As a non-null no-op, it lets a caller omit the callback without
 * HexDialog getting null, while still allowing an explicit null.
 */
private object NoOpAction : () -> Unit {
    /**
     * The empty body makes a close a no-op.
     */
    override fun invoke() {
    }
}
