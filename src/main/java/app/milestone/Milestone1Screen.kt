/*
 * Builds the first milestone's screen from Compose pieces: a dialog card, a header with art, a
 * title, a subtitle and a logo, and a description block with layered art and a tilted bonus pill.
 * Milestone1Card passes its user and close handler on to HexDialog, with the body taken from
 * Milestone1Composables.bodyContent. Milestone1Content stacks the header above the description in
 * a centered column. No state is held; each piece reads only resources and theme colors.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.body2Text
import app.ui.counter.h3Text
import app.ui.counter.overlineText
import app.ui.counter.subtitle2Text
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * The close handler defaults to a no-op, so the card can be shown without wiring an action.
 */
@Composable
internal fun Milestone1Card(user: User, onClose: () -> Unit = {}) {
    // The card builds no layout of its own and only hands its arguments to the shared dialog under
    // the Milestone1 key.
    HexDialog(
        type = MilestoneKey.Milestone1,
        user = user,
        onClose = onClose,
        content = Milestone1Composables.bodyContent
    )
}

/**
 * Emits its image, title and row with no container of its own, so their arrangement comes from the
 * caller; inside Milestone1Content they stack vertically and are centered horizontally.
 */
@Composable
fun Milestone1Header() {
    // Header
    Image(
        painter = painterResource(R.drawable.hex_asset_milestone1),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
    )

    // Title and subtitle
    h3Text(
        text = stringResourceText(R.string.hex_milestone1_title),
        modifier = Modifier.padding(top = 24.dp),
        textAlign = TextAlign.Center
    )
    // One value sets both the row's top gap and the space between subtitle and logo, so changing
    // it moves both.
    val spacerWidth = 8f
    Row(
        modifier = Modifier
            .padding(top = spacerWidth.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        overlineText(
            text = stringResourceText(R.string.hex_milestone1_subtitle),
            modifier = Modifier.padding(end = spacerWidth.dp)
        )
        // The height is fixed at 22dp and FillHeight scales the width to keep the logo's aspect
        // ratio.
        Image(
            painter = painterResource(R.drawable.hex_logo_brinetia_title),
            contentDescription = null,
            modifier = Modifier.height(22.dp),
            contentScale = ContentScale.FillHeight
        )
    }
}

@Composable
fun MilestoneDescription() {
    // Drives three spacings: 32dp above the block (twice the value), 16dp below it, and 16dp of
    // horizontal padding inside the pill.
    val spacerWidth = 16f

    // Box draws its children on top of one another in code order, all anchored top-center in a
    // fixed 140dp height: the text first, the art over it, and the pill last, pushed 60dp down.
    Box(
        modifier = Modifier
            .padding(top = spacerWidth.dp * 2, bottom = spacerWidth.dp)
            .height(140.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Description
        subtitle2Text(
            text = stringResourceText(R.string.hex_milestone1_description),
            textAlign = TextAlign.Center
        )

        // Pills swooshing by
        Image(
            painter = painterResource(R.drawable.hex_asset_unit_blast),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // MistBonus floating area
        Row(
            modifier = Modifier
                .graphicsLayer { rotationZ = -1.12f }
                .padding(top = 60.dp)
                .background(
                    color = MaterialTheme.colors.background,
                    shape = CircleShape
                )
                .border(1.dp, MaterialTheme.colors.onBackground, CircleShape)
                .padding(horizontal = spacerWidth.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Unit icon
            Image(
                painter = painterResource(R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(R.string.hex_brinetia_units),
                modifier = Modifier.width(20.dp),
                contentScale = ContentScale.FillWidth
            )
            // The 60dp top padding comes before the pill's background and border, so that gap
            // stays transparent, the later padding adds inner space inside the outline, and the
            // -1.12 degree rotation tilts the whole pill.
            body2Text(stringResourceText(R.string.hex_brinetia_bonus))
        }
    }
}

@Composable
fun Milestone1Content() {
    // The background fill lies behind both sections, including the transparent gaps left by their
    // padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header illustration & title
        Milestone1Header()

        // Description with mistbonus & pills
        MilestoneDescription()
    }
}
