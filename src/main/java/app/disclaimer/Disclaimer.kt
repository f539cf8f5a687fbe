/*
 * Shows an age and privacy disclaimer in Compose: a banner that fades in and out, and a
 * call-to-action section with agree and disagree buttons and a privacy link. The banner combines a
 * feature flag with the caller's dismissed state. Each time the banner becomes visible it waits,
 * then either closes itself through onClose(true) or sets a remembered shake flag that drives a
 * Spinner wrapper around the content. The call-to-action section keeps a remembered attempt
 * counter that picks which heading is shown and is handed to the agree action.
 */
package app.disclaimer

import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import animation.Spinner
import app.resources.ClickDispatcher
import app.resources.stringResourceText
import app.ui.OutlinedButton
import app.ui.counter.body2Text
import app.ui.counter.h3Text
import app.ui.counter.h4Text
import colors.getPrimaryOnSurface
import colors.getPrimarySurface
import colors.getTertiaryOnBackground
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import feature.store.FeatureStore
import kotlinx.coroutines.delay
import timing.TimeUtils

@Composable
internal fun AgeDisclaimerBanner(
    visible: Boolean,
    dismissed: Boolean,
    onClose: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // This is false whenever dismissed is true, whatever the flag says. The effect below is keyed
    // only on visible, so it keeps the value it saw at launch; a later change to the flag or to
    // dismissed does not restart it.
    val isAutoDismissEnabled = FeatureStore.getFeatureFlag(
        context = context,
        key = "age_disclaimer",
    ).enabled && !dismissed
    // This is remembered so the shake state survives recompositions. It is passed into
    // `EarnBannerContent` as the same `MutableState`.
    val shouldShake = remember { mutableStateOf(false) }

    // This effect launches either a shake animation or auto dismissal depending on
    // isAutoDismissEnabled.
    LaunchedEffect(visible) {
        // Because visible is the key, hiding the banner cancels a pending delay, and showing it
        // again restarts the full wait from zero.
        if (!visible) return@LaunchedEffect

        if (isAutoDismissEnabled) {
            // For example, with auto-dismiss on, the event is logged and onClose(true) runs 60
            // seconds after the banner becomes visible. If visible turns false first, the
            // coroutine is cancelled and neither happens.
            delay(TimeUtils.secondsToMillis(60))
            AnalyticsTracker(context = context).trackEvent(
                event = AnalyticsEvent("LAUNCH_BANNER_AUTO_DISMISS")
            )
            onClose(true)
        } else {
            // Nothing in this function resets shouldShake, so after these 15 seconds it stays true
            // for as long as this composable remains composed.
            delay(TimeUtils.secondsToMillis(15))
            AnalyticsTracker(context = context).trackEvent(
                event = AnalyticsEvent("LAUNCH_BANNER_SHAKE")
            )
            // Only the first agree click on the banner sets this back to false.
            shouldShake.value = true
        }
    }
    // Fade-in and fade-out both take 500 ms. The content stays composed while the exit fade runs.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(500)),
        exit = fadeOut(animationSpec = tween(500))
    ) {
        // Reading shouldShake.value here subscribes this scope to it, so flipping the flag
        // recomposes the Spinner with the new active value.
        Spinner(
            active = shouldShake.value,
        ) {
            EarnBannerContent(
                modifier = modifier,
                isAutoDismissEnabled = isAutoDismissEnabled,
                context = context,
                onDismissChange = onClose,
                shouldShake = shouldShake,
            )
        }
    }
}

/**
 * Draws a card with 8 dp rounded corners and 16 dp inner padding, holding a title, a body line and
 * a button that dismisses the banner.
 */
@Composable
internal fun BannerContent(
    modifier: Modifier,
    isAutoDismissEnabled: Boolean,
    context: Context,
    onDismissChange: (Boolean) -> Unit,
    shouldShake: MutableState<Boolean>,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.getPrimarySurface(), shape = RoundedCornerShape(8.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        h3Text(
            text = stringResourceText(R.string.hex_age_disclaimer_subtitle),
            modifier = Modifier.padding(bottom = 16.dp),
            color = MaterialTheme.colors.getPrimaryOnSurface(),
        )
        body2Text(
            text = stringResourceText(R.string.hex_age_disclaimer_skip),
            modifier = Modifier.padding(bottom = 16.dp),
            color = MaterialTheme.colors.getPrimaryOnSurface(),
        )
        // The dismiss callback runs before the click is logged. A new AnalyticsTracker is built on
        // each click, and the callback receives true, the same value the auto-dismiss path passes.
        OutlinedButton(
            modifier = Modifier.padding(bottom = 4.dp),
            onClick = {
                onDismissChange(true)
                AnalyticsTracker(context = context).trackEvent(
                    event = AnalyticsEvent("LAUNCH_BANNER_CLICK")
                )
            },
            content = {
                body2Text(
                    text = stringResourceText(R.string.hex_age_disclaimer_click_here),
                )
            },
        )
    }
}

/**
 * Lays out two fixed 80 by 40 dp buttons, followed by a short privacy link, all in one
 * start-aligned row.
 */
@Composable
internal fun ActionButtons(
    onAgreeClick: () -> Unit,
    onDisagreeClick: () -> Unit,
) {
    val context = LocalContext.current

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 16.dp),
    ) {
        Button(
            onClick = onAgreeClick,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(
                    width = 80.dp,
                    height = 40.dp
                ),
            content = ConfirmButtons.yesButton
        )
        OutlinedButton(
            onClick = onDisagreeClick,
            modifier = Modifier
                .padding(end = 16.dp)
                .size(
                    width = 80.dp,
                    height = 40.dp
                ),
            content = ConfirmButtons.noButton
        )
        // The click offset is ignored, so a tap anywhere on the text opens the URL from the string
        // resource with an ACTION_VIEW intent.
        ClickableText(
            text = stringResourceText(R.string.hex_privacy_policy_short),
            modifier = Modifier,
            style = MaterialTheme.typography.subtitle1,
            onClick = {
                val url = context.getString(R.string.hex_privacy_url)
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        )
    }
}

/**
 * Renders a title, then a row with an info icon beside the over-18 notice and a privacy policy
 * link.
 */
@Composable
internal fun EarnDisclaimerText() {
    val context = LocalContext.current
    // This text is built once and given to both the ClickableText and the ClickDispatcher, so the
    // dispatcher works on the same text the user taps.
    val privacyPolicyText = stringResourceText(R.string.hex_privacy_policy)

    h3Text(
        text = stringResourceText(R.string.hex_earn_disclaimer_title),
        modifier = Modifier
            .padding(
                top = 3.dp,
            ),
    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(top = 12.dp),
    ) {
        // The size is applied before the padding, so the box is 24 dp wide and the glyph gets 20
        // dp of it. A null contentDescription marks the icon as decorative for accessibility.
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(end = 4.dp),
            tint = MaterialTheme.colors.getTertiaryOnBackground(),
        )
        // A graphicsLayer changes only how the column is drawn, not its measured size or its place
        // in the Row.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .graphicsLayer(GraphicsOffsetLambda),
        ) {
            body2Text(
                text = stringResourceText(R.string.hex_over_18),
                color = MaterialTheme.colors.getTertiaryOnBackground(),
            )
            ClickableText(
                text = privacyPolicyText,
                style = MaterialTheme.typography.subtitle1
                    .copy(color = MaterialTheme.colors.getTertiaryOnBackground()),
                onClick = ClickDispatcher(
                    text = privacyPolicyText,
                    onClick = PrivacyLinkLambda(context = context)
                ),
                modifier = Modifier
                    .padding(top = 2.dp),
            )
        }
    }
}

/**
 * attemptCount starts at 0 and survives recomposition. While it is 0 the heading names the host
 * app; any other value shows the over-18 question plus a subtitle instead.
 */
@Composable
internal fun EarnCtaSection(
    onDismiss: (Boolean) -> Unit,
    onAllOptionsAccepted: () -> Unit,
) {
    val context = LocalContext.current
    val attemptCount = remember { mutableStateOf(0) }
    if(attemptCount.value == 0) {
        h4Text(
            text = stringResourceText(
                R.string.hex_earn_cta_title,
                Hex.getHostAppName(context)
            ),
            modifier = Modifier
                .padding(
                    top = 3.dp,
                ),
        )
    } else {
        h4Text(
            text = stringResourceText(
                R.string.hex_over_18_question
            ),
            modifier = Modifier
                .padding(
                    top = 3.dp,
                ),
        )
        body2Text(
            text = stringResourceText(
                R.string.hex_earn_cta_subtitle,
            ),
            modifier = Modifier
                .padding(
                    top = 3.dp,
                ),
            color = MaterialTheme.colors.getTertiaryOnBackground(),
        )
    }

    // The agree action is not remembered, so it is rebuilt on every recomposition with the current
    // callbacks and the shared counter. The disagree action is rebuilt only when onDismiss changes
    // identity.
    ActionButtons(
        onAgreeClick = AgeGateClickAction(
            context = context,
            onTermsComplete = onAllOptionsAccepted,
            onAgeGatePassed = onDismiss,
            attemptCount = attemptCount
        ),
        onDisagreeClick = remember(onDismiss) {
            RefuseTermsAction(
                onRefuse = onDismiss
            )
        }
    )
}
