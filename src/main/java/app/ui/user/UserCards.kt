/*
 * Draws a narrow user progress card beside a floating "+units" badge, and flies a unit icon from
 * the badge to the card's rating bar. One ProgressCardState is created in NotifiedUserBadge and
 * passed to every composable here. It holds the badge's visibility transition, the layout
 * coordinates of the badge icon and of the rating-bar icon, and the card icon size. PlusBadge and
 * UserCard write their icon coordinates during layout, and FlyAnimation reads both once the badge
 * has finished entering.
 */
package app.ui.user

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.loading.RatingBar
import app.resources.stringResourceText
import app.ui.CloseButton
import app.ui.counter.AnimatedCounter
import app.ui.counter.buttonText
import app.ui.counter.subtitle2Text
import animation.AnimatedEnterExit
import animation.AnimatedMove
import colors.ColorPalette
import colors.getTertiaryOnBackground
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User
import kotlinx.coroutines.delay

/**
 * Entry point, placed at the vertical centre of the start edge of the caller's Box. The state is
 * remembered, so it survives recomposition and stays shared by the card, badge and fly icon while
 * this composable is in the tree.
 */
@Composable
internal fun BoxScope.NotifiedUserBadge(user: User, units: Int, onClick: () -> Unit) {
    val context = LocalContext.current
    val state = remember { ProgressCardState() }
    // Shows the plus badge for two seconds whenever units were earned
    LaunchedEffect(key1 = user.units) {
        if (units > 0) {
            AnalyticsTracker(context).trackEvent(AnalyticsEvent("SHOW_NOTIFICATION"))
            state.transitionState.targetState = true
            delay(2000)
            AnalyticsTracker(context).trackEvent(AnalyticsEvent("HIDE_NOTIFICATION"))
            state.transitionState.targetState = false
        }
    }

    Row(
        modifier = Modifier
            .align(Alignment.CenterStart),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        AnimatedEnterExit(
            enterTransition = slideInHorizontally()
        ) {
            UserCard(state, user, onClick)
        }
        Spacer(modifier = Modifier.width(20.dp))
        PlusBadge(state, units)
    }
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
private fun UnitsCounterRow(state: ProgressCardState, units: Int) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(id = R.string.hex_brinetia_units),
            modifier = Modifier.width(14.dp),
            contentScale = ContentScale.FillWidth
        )
        // The 2200 ms delay is longer than the 2000 ms badge window in NotifiedUserBadge. The
        // rating bar in UserCard uses the same duration and delay, so the bar and this number
        // change in step.
        AnimatedCounter(
            count = units,
            animationSpec = tween(
                durationMillis = ProgressCardState.defaultDuration.toInt(),
                delayMillis = 2200,
                easing = FastOutSlowInEasing
            ),
            style = MaterialTheme.typography.subtitle2.copy(color = MaterialTheme.colors.onBackground)
        )
    }
}

/**
 * Shown while state.transitionState is visible. It rises from one full height below its place
 * while fading in, and leaves by moving one full height upward while fading out.
 */
@Composable
private fun PlusBadge(state: ProgressCardState, units: Int) {
    AnimatedVisibility(
        visibleState = state.transitionState,
        modifier = Modifier.padding(bottom = 15.dp),
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut()
    ) {
        Row(
            modifier = Modifier
                .height(32.dp)
                .background(MaterialTheme.colors.background, RoundedCornerShape(30.dp))
                .padding(
                    top = 4.dp,
                    start = 8.dp,
                    end = 10.dp,
                    bottom = 4.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(22.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
                    contentDescription = stringResource(id = R.string.hex_brinetia_units),
                    modifier = Modifier
                        .width(20.dp)
                        .onGloballyPositioned {
                            // Records where the badge icon sits on each layout pass; FlyAnimation
                            // uses it as the start point of the flight.
                            state.buttonCoordinates.value = it
                        },
                    contentScale = ContentScale.FillWidth
                )
                FlyAnimation(state = state)
            }
            buttonText(
                text = stringResourceText(R.string.hex_plus_number, units)
            )
        }
    }
}

/**
 * By default the icon shows only while the badge transition is idle and currently visible. It
 * therefore appears after the enter animation ends and disappears as soon as a new targetState
 * makes the transition busy again. The move from badge icon to rating-bar icon is a 400 ms linear
 * tween, with delayMillis 800 passed to AnimatedMove.
 */
@Composable
internal fun FlyAnimation(
    state: ProgressCardState,
    visible: Boolean = state.transitionState.isIdle && state.transitionState.currentState
) {
    if (visible) AnimatedMove(
        fromStart = state.buttonCoordinates.value,
        toEnd = state.cardCoordinates.value,
        animationSpec = tween(durationMillis = 400, easing = LinearEasing),
        delayMillis = 800L,
    ) { offsetModifier, _ ->
        // The icon moves by the offset AnimatedMove gives. It stays composed while the badge is
        // shown, so the fly does not replay on recomposition; once the badge starts hiding,
        // visible turns false and the icon goes with it.
        Image(
            painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(id = R.string.hex_brinetia_units),
            modifier = (offsetModifier ?: Modifier).width(14.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
internal fun UserCard(
    state: ProgressCardState,
    user: User,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // size follows state.cardSize with a spring. When the spring settles, the listener resets
    // cardSize to defaultSize, so any new cardSize makes the icon spring to it and then back.
    // Setting cardSize to defaultSize starts nothing.
    val size by animateFloatAsState(
        targetValue = state.cardSize.value,
        animationSpec = spring(),
        finishedListener = { state.cardSize.value = ProgressCardState.defaultSize }
    )

    Box(
        contentAlignment = Alignment.TopEnd
    ) {
        // Order matters here: shadow comes before clip so it is drawn outside the rounded shape,
        // and clickable comes after clip so the ripple stays inside it. Padding comes last, so the
        // padded edge is clickable too.
        Column(
            modifier = Modifier
                .shadow(6.dp, RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp))
                .width(40.dp)
                .clip(RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp))
                .background(MaterialTheme.colors.background)
                .clickable(onClick = onClick)
                .padding(vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.hex_asset_amazon_tilted_card),
                contentDescription = null,
                modifier = Modifier.width(36.dp),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The icon width follows the animated size. The icon's reported coordinates become the
            // end point of FlyAnimation.
            RatingBar(
                value = user.progress,
                width = 10.dp,
                height = 200.dp,
                iconRes = R.drawable.hex_icon_brinetia_unit,
                iconWidth = size.dp,
                onIconPositioned = { state.cardCoordinates.value = it },
                colors = listOf(
                    ColorPalette.swatchD,
                    ColorPalette.swatchC
                ),
                animationSpec = tween(
                    durationMillis = ProgressCardState.defaultDuration.toInt(),
                    delayMillis = 2200
                )
            )
            Spacer(modifier = Modifier.height(6.dp))
            UnitsCounterRow(state, user.units)
            subtitle2Text(
                text = stringResourceText(R.string.hex_over_number, user.maxUnits),
                color = MaterialTheme.colors.getTertiaryOnBackground()
            )
        }
        // Shown only for progress of 1 or more. graphicsLayer moves the button 17 pixels to the
        // right without changing layout, so it overhangs the card edge at the top end.
        if (user.progress >= 1f) Box(
            modifier = Modifier.graphicsLayer { translationX = 17F },
        ) {
            CloseButton(
                modifier = Modifier.size(18.dp)
            ) { HideHexLambda(context)() }
        }
    }
}
