/*
 * Draws a row of evenly spaced circles over a LottieSurface showing progress; each circle whose
 * horizontal position lies within the filled width gets the dimmed accent, the others the track
 * colour.
 */
package app.loading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.buttons.circleSurface
import kotlin.math.max

@Composable
fun StepIndicator(
  progress: Float,
  width: Dp,
  height: Dp,
  modifier: Modifier = Modifier,
  fillFraction: Float = 0.05f,
  bars: Int = 5,
  spacing: Dp = 2.dp,
  backgroundColor: Color = MaterialTheme.colors.secondary
) {

  // Progress below fillFraction is raised to it (by default, progress 0 becomes 0.05), and that
  // raised value drives both the surface and the bars.
  val constrainedProgress = max(progress, fillFraction)

  val indicatorSize = Modifier
    .size(width, height)

  Box(
    modifier = modifier,
    contentAlignment = Alignment.TopStart
  ) {
    LottieSurface(
      progress = constrainedProgress,
      modifier = indicatorSize,
      minProgress = fillFraction,
      backgroundColor = backgroundColor
    )

    Row(
      modifier = indicatorSize,
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top
    ) {
      repeat(bars) {
        val barSize = Modifier.size(height).padding(spacing)
        // Positions step evenly from 0 to width: with width 100dp, 5 bars and progress 0.5, they
        // are 0, 25, 50, 75 and 100dp, and the first three, up to 50dp, count as reached.
        val barPosition = (width / (bars - 1)) * it

        // Bars at or before the current progress position get the dimmed colour
        val isReached = barPosition <= width * constrainedProgress

        circleSurface(barSize, if (isReached) IndicatorColors.dimmedColor else IndicatorColors.trackColor)
      }
    }

  }
}
