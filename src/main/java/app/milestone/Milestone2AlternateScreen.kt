/*
 * Builds a milestone dialog screen in Jetpack Compose. The card hands a milestone key, the user, a
 * close callback and video content to HexDialog. The body stacks an autoplaying video, a title
 * block and a bonus badge in a centered column, in that order from top to bottom. No state is held
 * here: text and images come from resources and colors from MaterialTheme.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.h4Text
import app.ui.counter.h5Text
import app.video.VideoPlayer
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

@Composable
internal fun Milestone2AlternateCard(user: User, onClose: () -> Unit = {}) {
    // onClose defaults to an empty lambda, so callers with no close action can leave it out; it is
    // passed on unchanged, along with the user.
    HexDialog(MilestoneKey.Milestone2Alternate, user, onClose, Milestone2Composables.videoContent)
}

@Composable
fun Milestone2Title() {
    Row(
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        h4Text(text = stringResourceText(id = R.string.hex_milestone2_title), modifier = Modifier.padding(
            end = 8.dp
        ))
        // With its height fixed at 24dp and FillHeight, the logo scales to that height and its
        // width follows its aspect ratio; the null description leaves it out of accessibility.
        Image(painter = painterResource(id = R.drawable.hex_logo_brinetia_title),
            contentDescription = null,
            modifier = Modifier.height(24.dp),
            contentScale = ContentScale.FillHeight)
    }
    // The subtitle is outside the Row, so it goes into the caller's layout; in the body's Column
    // it lands below the title row.
    h5Text(text = stringResourceText(id = R.string.hex_milestone2_subtitle),
        modifier = Modifier.padding(top = 2.dp, bottom = 8.dp))
}

@Composable
fun BonusBadge() {
    // Both children align to the top-end corner and are drawn in order, so the image is layered
    // over the pill.
    Box(modifier = Modifier.height(62.dp), contentAlignment = Alignment.TopEnd) {

        // The outer 36dp padding insets the pill before its CircleShape background and border are
        // drawn; the inner padding then spaces the icon and text inside the outline.
        Row(
            modifier = Modifier
                .padding(horizontal = 36.dp)
                .background(MaterialTheme.colors.background, CircleShape)
                .border(
                    1.dp,
                    MaterialTheme.colors.onBackground,
                    CircleShape
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(id = R.string.hex_brinetia_units),
                modifier = Modifier
                    .width(24.dp),
                contentScale = ContentScale.FillWidth)
            h5Text(text = stringResourceText(id = R.string.hex_brinetia_bonus))
        }
        // The graphicsLayer translation moves only the drawing, not the layout, so the Box height
        // and the pill's position stay the same.
        Image(painter = painterResource(id = R.drawable.hex_asset_milestone2_bonus),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp)
                .graphicsLayer {
                    // this is used to offset the image 9 dp upper than it's original position
                    translationY = -9.dp.toPx()
                })
    }
}

@Composable
fun Milestone2AlternateBody(videoUrl: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The video fills the width at a fixed 440dp height, whatever the screen size.
        VideoPlayer(url = videoUrl,
            modifier = Modifier
                .fillMaxWidth()
                .height(440.dp),
            autoPlay = true)
        Milestone2Title()
        BonusBadge()
    }
}
