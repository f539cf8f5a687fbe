/*
 * Builds the third milestone card. Milestone3Card hands HexDialog the Milestone3 key, the user,
 * the close callback and a content lambda that composes MilestonePage. MilestonePage stacks a
 * full-width header (image, then centred title) above BulletList, which draws three fixed
 * icon-and-text rows through BulletRow.
 */
package app.milestone

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.body1Text
import app.ui.counter.h3Text
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * onClose defaults to a no-op, so callers may leave it out; content is a lambda that composes
 * MilestonePage wherever HexDialog invokes it.
 */
@Composable
internal fun Milestone3Card(
    user: User,
    onClose: () -> Unit = {}
) {
    HexDialog(
        type = MilestoneKey.Milestone3,
        user = user,
        onClose = onClose,
        content = { MilestonePage() },
    )
}

@Composable
fun Milestone3Header() {
    // The image is decorative, so it has no content description; FillWidth scales it to the full
    // width, and its height follows the asset's aspect ratio.
    Image(
        painter = painterResource(id = R.drawable.hex_asset_milestone3),
        contentDescription = null,
        contentScale = ContentScale.FillWidth,
        modifier = Modifier.fillMaxWidth(),
    )

    h3Text(
        text = stringResourceText(id = R.string.hex_milestone3_title),
        modifier = Modifier.padding(top = 24.dp),
        textAlign = TextAlign.Center,
    )
}
@Composable
fun BulletList() {
    // Zero start padding keeps the rows flush with the column's edge, the end padding keeps long
    // text off the right side, and 24dp separates each row.
    Column(
        modifier = Modifier.padding(start = 0.dp, top = 32.dp, end = 24.dp, bottom = 48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each icon resource is paired with the string of the same bullet number.
        BulletRow(icon = R.drawable.hex_asset_milestone3_bullet1, text = R.string.hex_milestone3_bullet1)
        BulletRow(icon = R.drawable.hex_asset_milestone3_bullet2, text = R.string.hex_milestone3_bullet2)
        BulletRow(icon = R.drawable.hex_asset_milestone3_bullet3, text = R.string.hex_milestone3_bullet3)
    }
}

@Composable
fun BulletRow(
    @DrawableRes icon: Int,
    @StringRes text: Int
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Modifier order matters here: size fixes a 48dp box, background paints the circle over
        // that whole box, then 6dp padding insets the icon to 36dp inside the circle.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(48.dp)
                .background(MilestoneColors.backgroundColor, CircleShape)
                .padding(6.dp)
        )
        body1Text(text = stringResourceText(id = text))
    }
}

@Composable
fun MilestonePage() {
    // Centres the header and the bullet column across the full width on the theme background.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
    ) {
        Milestone3Header()
        BulletList()
    }
}
