package app.loading

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private object IndicatorPreviews {

  /**
   * Previews the bar at 40% progress, 10dp wide and 200dp tall.
   */
  val ratingBarPreview = @Composable {
    RatingBar(0.4f, 10.dp, 200.dp)
  }

  val StepIndicatorPreview = @Composable {
  }

}
