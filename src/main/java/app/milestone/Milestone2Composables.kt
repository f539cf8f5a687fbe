/*
 * Supplies the body of the second milestone's alternate dialog. It reads a video URL from the
 * "video_milestone" feature flag's parameters and hands it to Milestone2AlternateBody.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import feature.store.FeatureStore

internal object Milestone2Composables {
    val videoContent: @Composable (ColumnScope.() -> Unit) = {
        val context = LocalContext.current
        val videoUrl = FeatureStore.getFeatureFlag(context, "video_milestone").getParamString("video_milestone2_url")
        Milestone2AlternateBody(videoUrl)
    }
}
