/*
 * Shows an integer count that animates to each new value, showing one step for each integer the
 * tween passes. AnimatedCounter formats the shown number with a shared NumberFormat that it
 * creates on first use, optionally inside a string resource, and passes it to
 * AnimatedCounterWithContent, which runs the animation. When a change is large for the tween
 * length, a LaunchedEffect maps consecutive animation keys to stepped counts, and
 * animateIntAsState walks those keys. AnimatedContent slides in each key's mapped count, and
 * stepSize picks shrinking steps for any remainder.
 */
package app.ui.counter

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import app.resources.stringResourceText
import format.LocaleFormats
import timing.TimeUtils
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sign

/**
 * Text represented by an animated integer count. Applies [LocaleFormats.numberFormat] to
 * [count], and may parameterize a "format" resource when [formatResId] is non-null, optionally
 * accepting the [inlineContent]. The formatted count is passed as the only format argument, so
 * the format resource should have a single `%1$s` entry.
 */
@ExperimentalAnimationApi
@Composable
fun AnimatedCounter(
    count: Int,
    @StringRes formatResId: Int? = null,
    animationSpec: TweenSpec<Int> = tween(durationMillis = TimeUtils.secondsToMillis(2).toInt(), easing = FastOutSlowInEasing),
    style: TextStyle = LocalTextStyle.current,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    AnimatedCounterWithContent(
        count,
        animationSpec,
    ) {
        // Here it is the count to display, which may be a stepped intermediate value rather than
        // count itself.
        val text =
            if (formatResId != null) {
                val formattedCount =
                    (LocaleFormats.numberFormat ?: NumberFormat.getInstance().also { LocaleFormats.numberFormat = it }).format(it)
                stringResourceText(formatResId, formattedCount)
            } else {
                AnnotatedString((LocaleFormats.numberFormat ?: NumberFormat.getInstance().also { LocaleFormats.numberFormat = it }).format(it))
            }
        Text(
            text = text,
            inlineContent = inlineContent,
            style = style,
        )
    }
}

@ExperimentalAnimationApi
@Composable fun AnimatedCounterWithContent(
    count: Int,
    animationSpec: TweenSpec<Int> = tween(durationMillis = TimeUtils.secondsToMillis(2).toInt(), easing = FastOutSlowInEasing),
    content: @Composable (Int) -> Unit,
) {
    // This is the last count the effect committed; each change is measured from it, not from the
    // value on screen.
    var currentCount by remember {
        mutableStateOf(count)
    }
    // This is the integer the tween runs toward: either the real count or the last key of a step
    // chain.
    val animationTarget = remember {
        mutableStateOf(count)
    }
    // Maps animation keys to displayed counts; a key missing from the map is shown as itself.
    var intermediateValues by remember {
        mutableStateOf(emptyMap<Int, Int>())
    }
    // Every integer this value passes becomes a separate AnimatedContent state, so the key range
    // sets how many steps appear.
    val animated = animateIntAsState(animationTarget.value, animationSpec)

    // Runs again whenever count changes; a difference of zero leaves all state as it is.
    LaunchedEffect(count, block = {
        val diffCount = count - currentCount
        val adjustmentSign = diffCount.sign
        val absDiff = abs(diffCount)
        if (absDiff != 0) {
            // Stepping applies only to tweens of at least one second, since changePerSecond divides
            // by whole seconds.
            if (animationSpec.durationMillis >= TimeUtils.secondsToMillis(1)) {
                // Truncates to whole seconds, so 2500 ms gives 2.
                val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(animationSpec.durationMillis.toLong()).toInt()
                val changePerSecond = absDiff / totalSeconds
                // At ten or fewer per second the count itself is tweened; larger jumps are
                // compressed into steps.
                if (changePerSecond > 10) {
                    // The chain starts at the key now on screen, so an interrupted run continues
                    // from the tween's position.
                    var runningTotal = animated.value
                    var currentSnapshotCount = currentCount
                    val incrementMap = intermediateValues.toMutableMap()
                    // A tenth of the per-second change, rounded down to a multiple of 5 and held
                    // to 5..50: 2000 ms and a jump of 1000 give changePerSecond 500 and a step of
                    // 50.
                    val stepIncrement =
                        (floor(changePerSecond / 10 / 5.0) * 5.0).toInt()
                            .coerceAtLeast(5)
                            .coerceAtMost(50)
                    // Counts whole steps only; a jump of 1037 with step 50 gives 20 steps reaching
                    // 1000.
                    val incrementCount = floor(absDiff.toDouble() / stepIncrement).toInt()
                    var finalKey = runningTotal + incrementCount
                    // The starting key shows the previous count, so the first frame does not jump.
                    incrementMap[runningTotal] = currentSnapshotCount
                    for (i in runningTotal + 1..finalKey) {
                        // Counts move by sign, so a decrease steps down while the keys still rise.
                        currentSnapshotCount += stepIncrement * adjustmentSign
                        incrementMap[i] = currentSnapshotCount
                    }

                    // The leftover, 37 in the example, is covered by steps of 25, 10, 1 and 1 on
                    // keys 21 to 24, ending exactly at count.
                    var remaining = absDiff % stepIncrement
                    while (remaining > 0) {
                        val adjustedIncrement = remaining.stepSize(stepIncrement)
                        remaining -= adjustedIncrement
                        currentSnapshotCount += adjustedIncrement * adjustmentSign
                        finalKey++
                        incrementMap[finalKey] = currentSnapshotCount
                    }
                    animationTarget.value = finalKey
                    intermediateValues = incrementMap
                } else {
                    animationTarget.value = count
                }
                // Committed in both branches, so the next change is measured from this target.
                currentCount = count
            } else {
                // Tweens shorter than a second skip stepping and animate the count directly.
                currentCount = count
                animationTarget.value = count
            }
        }
    })

    // Mapped counts are compared rather than keys because keys rise along a chain even when the
    // count falls; rising counts enter from below and leave upward, and falling ones do the
    // reverse.
    AnimatedContent(
        targetState = animated.value,
        transitionSpec = {
            // A key with no step mapping stands for its own count, as in the content below.
            val isIncreasing = (intermediateValues[targetState] ?: targetState) > (intermediateValues[initialState] ?: initialState)

            // Doing SizeTransform as NoClip to allow the increment count to show while size grows/expands.
            if (isIncreasing) {
                (
                    slideInVertically(
                        initialOffsetY = { it },
                    ) + fadeIn(spring(stiffness = 200f))
                )
                    .with(
                        slideOutVertically(
                            targetOffsetY = { -it },
                        ) + fadeOut(spring(stiffness = 200f)),
                    )
            } else {
                (
                    slideInVertically(
                        initialOffsetY = { -it },
                    ) + fadeIn(spring(stiffness = 200f))
                )
                    .with(
                        slideOutVertically(
                            targetOffsetY = { it },
                        ) + fadeOut(spring(stiffness = 200f)),
                    )
            }.using(SizeTransform(clip = false))
        },
        content = {
            val displayCount = intermediateValues[it] ?: it
            content.invoke(displayCount)
        },
    )
}

/**
 * Returns otherNum if it fits within the receiver; otherwise it halves it, rounds down to a
 * multiple of 5 (at least 1) and tries again, so 12.stepSize(50) goes 50, 25, 10. The receiver
 * must be at least 1 for the descent to stop at 1, and the loop above passes only positive
 * remainders.
 */
@VisibleForTesting
internal fun Int.stepSize(otherNum: Int): Int {
    var lastStepSize = otherNum
    if (lastStepSize > this) {
        lastStepSize = (floor((lastStepSize / 2.0) / 5.0) * 5.0)
            .toInt()
            .coerceAtLeast(1)
        lastStepSize = stepSize(lastStepSize)
    }
    return lastStepSize
}
