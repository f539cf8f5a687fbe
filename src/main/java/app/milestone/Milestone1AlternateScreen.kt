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
import app.ui.counter.h4Text
import app.ui.counter.overlineText
import app.video.VideoPlayer
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * One shared empty lambda used as the default for onClose. Closing the dialog then does nothing
 * more unless a caller supplies a handler.
 */
private val NoOpCallback: () -> Unit = {}

/**
 * Title first, then a row with the subtitle and logo. The title has top padding only; the row adds
 * 8dp above and 24dp below.
 */
@Composable
fun Milestone1AlternateHeader() {
    h4Text(
        text = stringResourceText(id = R.string.hex_milestone1_alternate_title),
        modifier = Modifier.padding(top = 16.dp),
        textAlign = TextAlign.Center
    )
    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        overlineText(
            text = stringResourceText(id = R.string.hex_milestone1_subtitle),
            modifier = Modifier.padding(end = 8.dp)
        )

        // contentDescription is null, so accessibility services skip the logo. FillHeight scales
        // it to the 22dp height and lets its width follow the aspect ratio.
        Image(
            painter = painterResource(R.drawable.hex_logo_brinetia_title),
            contentDescription = null,
            modifier = Modifier
                .height(22.dp),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * Video above the header, centered in a column on the theme background. videoUrl is passed to
 * VideoPlayer as given.
 */
@Composable
fun Milestone1AlternateBody(videoUrl: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed 440dp height with autoplay, so the header below always starts 440dp down.
        VideoPlayer(
            url = videoUrl,
            modifier = Modifier
                .fillMaxWidth()
                .height(440.dp),
            autoPlay = true,
        )
        Milestone1AlternateHeader()
    }
}

/**
 * MilestoneKey.Milestone1Alternate sets the type value from which HexDialog builds the show and
 * dismiss event names for this card.
 */
@Composable
internal fun Milestone1AlternateCard(
    user: User,
    onClose: () -> Unit = NoOpCallback
) {
    // Passes the caller's onClose straight through. The content comes from
    // VideoMilestoneHolder, not from Milestone1AlternateBody, so editing Milestone1AlternateBody
    // does not change this dialog by itself.
    HexDialog(
        type = MilestoneKey.Milestone1Alternate,
        user = user,
        onClose = onClose,
        content = VideoMilestoneHolder
    )
}
