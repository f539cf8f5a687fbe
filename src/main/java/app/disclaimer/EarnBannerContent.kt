/*
 * Draws the larger terms banner as a shadowed, rounded card holding artwork, a powered-by row
 * naming the host app, and one of two bottom sections. The isAutoDismissEnabled flag picks the
 * mode. When it is true, the whole card is clickable, and a click goes through
 * DisclaimerConfirmLambda, which logs an analytics event and calls onDismissChange with true. When
 * it is false, the card itself is not clickable, and EarnCtaSection passes its answers to
 * onDismissChange. shouldShake is state owned by the caller; this composable only hands it to
 * StopShakeLambda, which remember keeps for as long as the same state object is passed.
 */
package app.disclaimer

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import app.resources.stringResourceText
import app.ui.counter.body2Text

/**
 * The fuller form of the terms banner: artwork, the powered-by row, then either the disclaimer text
 * or the call-to-action section.
 */
@Composable
internal fun BoxScope.EarnBannerContent(
    modifier: Modifier,
    isAutoDismissEnabled: Boolean,
    context: Context,
    onDismissChange: (Boolean) -> Unit,
    shouldShake: MutableState<Boolean>,
) {
    // run only scopes the local shape and modifier values; it returns Unit and adds no behavior of
    // its own.
    run {
        // One shape instance is shared by shadow and clip, so the shadow outline matches the
        // clipped 12 dp corners.
        val bannerShape = RoundedCornerShape(size = 12.dp)
        // Modifier order matters here. Shadow comes before clip, so the shadow is not cut away.
        // widthIn caps the width before fillMaxWidth, so a 320 dp wide screen gets a 320 dp card
        // while a 400 dp screen gets 363 dp. background follows clip, so it takes the rounded
        // corners. The click handler object is rebuilt on each recomposition and is enabled only
        // in auto-dismiss mode.
        val clickableModifier = modifier
            .shadow(
                elevation = 6.dp,
                shape = bannerShape,
            )
            .widthIn(max = 363.dp)
            .fillMaxWidth()
            .clip(shape = bannerShape)
            .background(color = MaterialTheme.colors.background)
            .clickable(
                enabled = isAutoDismissEnabled,
                onClick = DisclaimerConfirmLambda(
                    context = context,
                    onConfirm = onDismissChange,
                ),
            )
        // The outer column stacks the 287 dp wide artwork above a 16 dp padded inner column. The
        // artwork has a null content description, so accessibility services treat it as
        // decorative.
        Column(
            modifier = clickableModifier,
            content = {
                Image(
                    painter = painterResource(id = R.drawable.hex_asset_banner_cards),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.width(width = 287.dp),
                )
                Column(
                    modifier = Modifier.padding(all = 16.dp),
                    content = {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier,
                            content = {
                                body2Text(
                                    text = stringResourceText(
                                        R.string.hex_powered_by,
                                        Hex.getHostAppName(context = context),
                                    ),
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.hex_logo_brinetia_title),
                                    contentDescription = stringResource(id = R.string.hex_brinetia),
                                    contentScale = ContentScale.FillWidth,
                                    modifier = Modifier
                                        .width(width = 80.dp)
                                        .padding(start = 5.dp),
                                )
                            },
                        )
                        if (isAutoDismissEnabled) {
                            // When auto dismissal is enabled, only the disclaimer text shows and the
                            // whole card becomes clickable to confirm.
                            EarnDisclaimerText()
                        } else {
                            // A refusal or age answer goes to onDismissChange; the first agree click
                            // stops the shake through shouldShake.
                            EarnCtaSection(
                                onDismiss = onDismissChange,
                                onAllOptionsAccepted = remember(shouldShake) { StopShakeLambda(shouldShake = shouldShake) },
                            )
                        }
                    },
                )
            },
        )
    }
}
