/*
 * Shows a pill-shaped notification pinned to one screen edge, holding a user's avatar with a
 * progress ring and a "+units" counter. OverlayNotification remembers one OverlayMetrics and
 * stores a target horizontal offset in its offsetState, which a spring animation follows. A
 * LaunchedEffect waits, moves the pill inward, waits again and moves it back, logging an analytics
 * event at each step. Inside the pill, UserAvatarBadge swaps between a card image showing the
 * user's units and HexComposables.cardComposable on a timer. Once progress reaches 1, a close
 * button appears that asks the hosting HexActivity to hide.
 */
package app.ui.user

import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R
import com.brinetia.hex.model.models.OverlaySide
import com.brinetia.hex.model.models.User
import com.brinetia.hex.view.activity.HexActivity
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import app.ui.CloseButton
import animation.AnimatedEnterExit
import fenralia.rememberDelayedToggle
import app.resources.stringResourceText
import app.resources.formatAnnotatedText
import app.ui.counter.h4Text
import app.ui.counter.subtitle2Text
import app.loading.SpinnerIndicator
import timing.findActivity
import timing.TimeUtils.secondsToMillis
import kotlinx.coroutines.delay

/**
 * Every duration here is in seconds and goes through secondsToMillis before use.
 */
const val AVATAR_DISPLAY_DURATION = 5
/**
 * Seconds to wait before the pill slides inward, while NOTIFY_DURATION is how many seconds it
 * stays there before returning.
 */
const val NOTIFY_DELAY = 2
const val NOTIFY_DURATION = 4
/**
 * Pill height and avatar size are in dp, and ANIM_STIFFNESS is the default spring stiffness passed
 * down to every animation in the overlay.
 */
private const val PILL_HEIGHT = 84
private const val AVATAR_SIZE = 80
private const val ANIM_STIFFNESS = 200f

@Composable
internal fun BoxScope.OverlayNotification(
    user: User,
    units: Int,
    onClick: () -> Unit,
    animationSpec: FiniteAnimationSpec<Float> =
        spring(stiffness = ANIM_STIFFNESS)
) {
    val context = LocalContext.current
    val metrics = rememberOverlayState()
    // offsetPx animates toward whatever offsetState holds, so writing offsetState from the effect
    // below is enough to move the pill.
    val offsetPx by animateFloatAsState(metrics.offsetState.value, animationSpec = animationSpec)

    // Slides the pill towards the screen centre, then back to its edge.
    LaunchedEffect(user.units, units) {
      // The effect restarts whenever user.units or units changes, which cancels any pending delay;
      // units of zero or less leave the offset untouched.
      if (units <= 0) return@LaunchedEffect

      delay(secondsToMillis(NOTIFY_DELAY))
      AnalyticsTracker(context).trackEvent(AnalyticsEvent("SHOW_NOTIFICATION"))
      // Shift is half the container width minus half the pill width, for example 400dp and 200dp
      // give 100dp, positive (rightward) on the Left side and negative on the Right, converted to
      // pixels with the metrics' density.
      metrics.offsetState.value =
          with(metrics.density) {
            ((metrics.containerWidth / 2.0f - metrics.expandedWidth / 2.0f) *
                    (if (metrics.side == OverlaySide.Left) 1 else -1))
                .toPx()
          }

      delay(secondsToMillis(NOTIFY_DURATION))
      AnalyticsTracker(context).trackEvent(AnalyticsEvent("HIDE_NOTIFICATION"))
      // The pill returns to sideOffset rather than to zero.
      metrics.offsetState.value = with(metrics.density) { metrics.sideOffset.toPx() }
    }

    // offsetPx is read inside the graphicsLayer block, so each animation frame updates only the
    // layer's translation, not the padding or alignment.
    Box(
        modifier =
            Modifier
                .graphicsLayer { translationX = offsetPx }
                .padding(top = metrics.topPadding)
                .align(if (metrics.side == OverlaySide.Left) Alignment.TopStart else Alignment.TopEnd),
        contentAlignment = if (metrics.side == OverlaySide.Left) Alignment.TopEnd else Alignment.TopStart
    ) {
        AnimatedEnterExit(
            enterTransition =
                slideInHorizontally(
                    initialOffsetX = {
                        (it / 2) * (if (metrics.side == OverlaySide.Left) -1 else 1)
                    }),
            content = {
                OverlayPill(metrics = metrics, user = user, units = units, onClick, animationSpec)
            })

        // The close button exists only while progress is at least 1.0.
        if (user.progress >= 1.0f) OverlayCloseButton(metrics.side)
    }
}

@Composable
internal fun OverlayPill(
    metrics: OverlayMetrics,
    user: User,
    units: Int,
    onClick: () -> Unit,
    animationSpec: FiniteAnimationSpec<Float>
) {
    // A 100dp corner radius is more than half the 84dp height, so both ends are fully rounded.
    val shape = RoundedCornerShape(100.dp)

    Box(
        modifier =
            Modifier
                .shadow(6.dp, shape)
                .size(metrics.expandedWidth, PILL_HEIGHT.dp)
                .clip(shape)
                .background(MaterialTheme.colors.background)
                .clickable { onClick() }
                .padding(OverlayMetrics.padding),
        contentAlignment = Alignment.TopStart) {
        UserAvatarBadge(metrics, user, animationSpec)
        // The counter gets whatever width is left after the inner avatar square.
        UnitsCounter(units, metrics.expandedWidth - metrics.innerWidth, metrics.side)
    }
}

@Composable
internal fun BoxScope.UserAvatarBadge(
    metrics: OverlayMetrics,
    user: User,
    animationSpec: FiniteAnimationSpec<Float>
) {
    // Starting from false means cardComposable is the first thing shown; on and off both use
    // AVATAR_DISPLAY_DURATION.
    val showAmazonCard =
        rememberDelayedToggle(
            timeOn = secondsToMillis(AVATAR_DISPLAY_DURATION),
            timeOff = secondsToMillis(AVATAR_DISPLAY_DURATION),
            initialState = false)

    // The avatar square sits at the pill's inner end, CenterEnd when on the Left side, opposite
    // the counter.
    Box(
        modifier = Modifier
            .size(metrics.innerWidth)
            .align(if (metrics.side == OverlaySide.Left) Alignment.CenterEnd else Alignment.CenterStart),
        contentAlignment = Alignment.Center) {
      // The ring is drawn first, so both alternating contents appear on top of it.
      SpinnerIndicator(
          progress = user.progress,
          modifier =
              Modifier
                  .size(AVATAR_SIZE.dp)
                  .border(2.dp, MaterialTheme.colors.onBackground, CircleShape)
                  .padding(2.dp))
      // The two AnimatedVisibility blocks use opposite flags and the same spec, so one scales out
      // while the other scales in.
      AnimatedVisibility(
          visible = showAmazonCard,
          enter =
              scaleIn(
                  animationSpec = animationSpec,
              ),
          exit =
              scaleOut(
                  animationSpec = animationSpec,
              ),
      ) {
        // This shows user.units, not the units value that UnitsCounter receives.
        AmazonCardContent(units = user.units)
      }

      AnimatedVisibility(
          visible = !showAmazonCard,
          enter =
              scaleIn(
                  animationSpec = animationSpec,
              ),
          exit =
              scaleOut(
                  animationSpec = animationSpec,
              ),
          content = HexComposables.cardComposable)
    }
}

@Composable
internal fun BoxScope.UnitsCounter(units: Int, width: Dp, side: OverlaySide) {
    // The row hugs the pill's outer end, opposite the avatar, so the two do not overlap.
    Row(
        modifier = Modifier
            .width(width)
            .align(if (side == OverlaySide.Left) Alignment.CenterStart else Alignment.CenterEnd),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
            h4Text(stringResourceText(R.string.hex_plus_number, units))

      Image(
          painter = painterResource(R.drawable.hex_icon_brinetia_unit),
          contentDescription = stringResource(R.string.hex_brinetia_units),
          contentScale = ContentScale.FillWidth,
                  modifier = Modifier.width(32.dp))
    }
}

@Composable
fun AmazonCardContent(units: Int) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the card image as decorative for accessibility.
        Image(
            painter = painterResource(R.drawable.hex_asset_amazon_card),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier.width(35.dp)

        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            subtitle2Text(formatAnnotatedText(units.toString()))

            Image(
                painter = painterResource(R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(R.string.hex_brinetia_units),
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.width(20.dp)
            )
        }
    }
}

@Composable
internal fun OverlayCloseButton(side: OverlaySide) {
    val context = LocalContext.current

    Box(
      modifier =
          Modifier.graphicsLayer {
            // Nudges the button 4dp toward the screen centre and 6dp upward, converted with the
            // layer's density.
            translationX = (if (side == OverlaySide.Left) 1 else -1) * 4.dp.toPx()
            translationY = -6.dp.toPx()
          },
      contentAlignment = Alignment.TopStart) {
        // Clicking logs the event first, then calls hideHex on the activity found from the
        // context.
        CloseButton(
            onClick = {
              AnalyticsTracker(context).trackEvent(AnalyticsEvent("X_BUTTON_CLICK"))

              (context.findActivity() as HexActivity).hideHex()
            },
            modifier = Modifier.size(18.dp))
    }
}

/**
 * remember has no keys, so the metrics are built once per composition and are not rebuilt if the
 * configuration or density later changes.
 */
@Composable
internal fun rememberOverlayState(
    context: Context = LocalContext.current,
    configuration: Configuration = LocalConfiguration.current,
    density: Density = LocalDensity.current
): OverlayMetrics =
    remember {
      // The screen width in dp from the configuration serves as the container width.
      OverlayMetrics(context, configuration.screenWidthDp.dp, density)
    }
