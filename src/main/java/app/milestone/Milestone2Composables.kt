package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import feature.store.FeatureStore

internal object Milestone2Composables {
    val videoContent: @Composable (ColumnScope.() -> Unit) = {
        val context = LocalContext.current
        val videoUrl = FeatureStore.instance.getFeature(context, "video_milestone").getString("video_milestone2_url")
        MessagePage(videoUrl)
    }
}
