/*
 * Composable dialog body that plays the first milestone's video. The URL comes from the
 * "video_milestone" feature flag and is fitted to whichever progress display is currently enabled.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.ui.user.ProgressStyle
import app.ui.user.isProgressBarEnabled
import app.video.VideoPlayer
import feature.store.FeatureStore

internal val VideoMilestoneHolder: @Composable ColumnScope.() -> Unit = {

    val context = LocalContext.current
    // The configured URL carries a {ProgressType} placeholder for the current progress style
    val videoUrl = FeatureStore.getFeatureFlag(context, "video_milestone")
        .getParamString("video_milestone1_url")
        .replace("{ProgressType}", (if (isProgressBarEnabled) ProgressStyle.ProgressBar else ProgressStyle.ProgressPill).name)
    VideoPlayer(videoUrl)
}
