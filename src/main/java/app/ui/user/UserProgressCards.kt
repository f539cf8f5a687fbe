/*
 * Chooses how a user's progress is shown: a badge when the progress_bar feature flag is on,
 * otherwise an overlay notification.
 */
package app.ui.user

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.brinetia.hex.model.models.User
import feature.store.FeatureStore

@Composable
internal fun BoxScope.UserProgressCard(user: User, units: Int, onClick: () -> Unit) {
    if (isProgressBarEnabled) {
        NotifiedUserBadge(user, units, onClick)
    } else {
        OverlayNotification(user, units, onClick)
    }
}

val isProgressBarEnabled: Boolean
    /**
     * Looks up the flag through FeatureStore with the composition's current context each time the
     * getter runs.
     */
    @Composable get() {
        val context = LocalContext.current
        return FeatureStore.getFeatureFlag(context, "progress_bar").enabled
    }
