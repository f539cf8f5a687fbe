/*
 * Builds the content of the second milestone dialog in Compose. Milestone2Card passes the
 * milestone key, the user and the close callback to HexDialog. Its content is a Box that lays the
 * units badge over MilestoneBody. MilestoneBody stacks the title, a delayed looping animation, a
 * looping mascot animation and a centred description. Each Lottie composition is remembered inside
 * the composable that draws it, so nothing is shared between the pieces.
 */
package app.milestone

import animation.AnimatedEnterExit
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.resources.stringResourceText
import app.ui.counter.h2Text
import app.ui.counter.h4Text
import app.ui.counter.h5Text
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

@Composable
internal fun Milestone2Card(
    user: User,
    onClose: () -> Unit = {}
) = HexDialog(MilestoneKey.Milestone2, user, onClose) {
    // Box draws its children in order, so the badge is drawn over the body and can align to the
    // bottom centre of the same bounds.
    Box {
        MilestoneBody()
        BrinetiaUnitsBadge()
    }
}

/**
 * Emits a Row and then a separate h5Text with no wrapping container, so the caller's layout places
 * them; inside MilestoneBody's Column the subtitle lands below the title row.
 */
@Composable
fun MilestoneTitle() {
    Row(
        modifier = Modifier.padding(top = 32.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        h4Text(
            text = stringResourceText(R.string.hex_milestone2_title),
            modifier = Modifier.padding(end = 8.dp)
        )

        Image(
            painter = painterResource(R.drawable.hex_logo_brinetia_title),
            contentDescription = null,
            modifier = Modifier.height(24.dp),
            contentScale = ContentScale.FillHeight
        )
    }

    h5Text(
        text = stringResourceText(R.string.hex_milestone2_subtitle),
        modifier = Modifier.padding(top = 2.dp)
    )
}

@Composable
fun MilestoneAnimation() {
    // The fixed 260 by 160 dp size reserves the space before the delayed content appears, so the
    // items below do not shift when it enters.
    Box(
        modifier = Modifier.size(260.dp, 160.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // AnimatedEnterExit holds back the content for 500 ms, then fades and slides it in. The
        // low spring stiffness of 50f makes the entrance slow and soft.
        AnimatedEnterExit(
            delayDuration = 500,
            enterTransition = fadeIn(spring(stiffness = 50f)).plus(
                slideInVertically(spring(stiffness = 50f, visibilityThreshold = IntOffset.VisibilityThreshold))
            )
        ) {
            // The composition loads asynchronously and is null until ready, during which
            // LottieAnimation draws nothing.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.hex_milestone2_animation1))

            // The top padding comes before fillMaxHeight, so the height left to fill is 160 − 47 =
            // 113 dp, and FillHeight scales the animation to that height within the 213 dp width.
            LottieAnimation(
                composition = composition,
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.FillHeight,
                modifier = Modifier.padding(top = 47.dp).fillMaxHeight().width(213.dp)
            )
        }
    }
}

@Composable
fun MilestoneBody() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        MilestoneTitle()
        MilestoneAnimation()

        val mascotComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.hex_milestone3))
        LottieAnimation(
            composition = mascotComposition,
            modifier = Modifier.height(200.dp),
            iterations = LottieConstants.IterateForever,
            contentScale = ContentScale.FillHeight
        )

        h2Text(
            text = stringResourceText(R.string.hex_milestone2_description),
            modifier = Modifier.padding(bottom = 24.dp),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun BoxScope.BrinetiaUnitsBadge() {
    // Modifier order matters here: the outer 27 dp padding lifts the badge off the bottom edge,
    // CircleShape on a wide row gives a pill outline, and the last padding sits inside the border
    // around the icon and text.
    Row(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            // Slight tilt and shift for the badge
            .graphicsLayer {
                rotationZ = -3.15f
                translationX = 4.dp.toPx()
            }
            .padding(bottom = 27.dp)
            .background(MaterialTheme.colors.background, CircleShape)
            .border(1.dp, MaterialTheme.colors.onBackground, CircleShape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixing only the width with FillWidth lets the icon's height follow its aspect ratio.
        Image(
            painter = painterResource(R.drawable.hex_icon_brinetia_unit),
            contentDescription = stringResource(R.string.hex_brinetia_units),
            modifier = Modifier.width(24.dp),
            contentScale = ContentScale.FillWidth
        )

        h5Text(text = stringResourceText(R.string.hex_brinetia_bonus))
    }
}
