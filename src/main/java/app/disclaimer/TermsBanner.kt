/*
 * Shows the age disclaimer banner and, once terms are accepted, a progress card and a milestone
 * dialog. TermsState holds the UI state across recompositions. An effect keyed on the user
 * compares each incoming user against that state to find newly earned units and milestone changes.
 * Closing the banner logs the choice and launches TermsAcceptAction, which persists it and then
 * calls onTermsComplete. MilestoneContent picks the card to show from the milestone index and a
 * remote feature flag.
 */
package app.disclaimer

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.milestone.Milestone1AlternateCard
import app.milestone.Milestone1Card
import app.milestone.Milestone2AlternateCard
import app.milestone.Milestone2Card
import app.milestone.Milestone3Card
import app.milestone.Milestone4Card
import app.milestone.MilestoneStage
import app.ui.user.UserProgressCard
import com.brinetia.hex.model.models.User
import feature.store.FeatureStore
import kotlinx.coroutines.launch

@Composable
internal fun TermsBanner(user: User, onTermsComplete: () -> Unit) {
    val context = LocalContext.current
    // Has no key, so a new user argument does not rebuild the state; the effect below updates it
    // instead.
    val state = remember { TermsState(context, user) }
    val scope = rememberCoroutineScope()

    // Re-runs each time the user argument changes.
    LaunchedEffect(user) {
        val totalPoints = user.units
        // Caps the new total at maxUnits before subtracting. With stored points 40, units 70 and
        // maxUnits 60, progress becomes 20. With no gain, progress keeps its old value.
        val newProgress = totalPoints.coerceAtMost(user.maxUnits) - state.pointsState.value
        if (newProgress > 0) {
            state.progressState.value = newProgress
        }
        // Compared before milestoneState is overwritten, so a stage change opens the dialog once.
        if (user.milestoneIndex != state.milestoneState.value) {
            state.milestoneState.value = user.milestoneIndex
            state.setDialogVisible(true)
        }
        // Updated after the diff so the next run compares against this user's uncapped units.
        state.userState.value = user
        state.pointsState.value = totalPoints
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Visible until a choice has been persisted once.
        AgeDisclaimerBanner(
            visible = !state.showedTermsState.value,
            dismissed = user.isEuropeanCountry,
            onClose = { accepted ->
                AnalyticsTracker(context).trackEvent(
                    AnalyticsEvent(if (accepted) "LAUNCH_BANNER_ACCEPT" else "LAUNCH_BANNER_REFUSE")
                )
                scope.launch {
                    // Wrapped in a coroutine because persisting suspends.
                    TermsAcceptAction(state, accepted, onTermsComplete).invoke()
                }
            },
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 32.dp)
        )

        if (state.isAccepted) {
            UserProgressCard(
                user = state.userState.value,
                units = state.progressState.value,
                onClick = {
                    AnalyticsTracker(context).trackEvent(
                        AnalyticsEvent("PROGRESS_METER_CLICK")
                    )
                    state.setDialogVisible(true)
                }
            )
        }

        // The accepted check keeps the dialog hidden even if setDialogVisible(true) ran earlier
        // from a milestone change.
        if (state.dialogVisibleState.value && state.isAccepted) {
            MilestoneContent(state.userState.value) { state.setDialogVisible(false) }
        }
    }
}

/**
 * Conditions are checked top to bottom, so Milestone4 and Milestone3 match first. Milestone2 shows
 * its alternate card only when the flag is enabled and its video_milestone2 parameter is true. Any
 * other index falls to the Milestone1 cards.
 */
@Composable
internal fun MilestoneContent(user: User, onDismiss: () -> Unit = {}) {
    val context = LocalContext.current
    // Read on every composition of this card.
    val videoMilestoneFlag = FeatureStore.getFeatureFlag(context, "video_milestone")
    val hasVideo1 = videoMilestoneFlag.enabled && videoMilestoneFlag.getParamBoolean("video_milestone1")
    val hasVideo2 = videoMilestoneFlag.enabled && videoMilestoneFlag.getParamBoolean("video_milestone2")

    when {
        user.milestoneIndex == MilestoneStage.Milestone4.ordinal -> {
            Milestone4Card(user, onDismiss)
        }
        user.milestoneIndex == MilestoneStage.Milestone3.ordinal -> {
            Milestone3Card(user, onDismiss)
        }
        user.milestoneIndex == MilestoneStage.Milestone2.ordinal && hasVideo2 -> {
            Milestone2AlternateCard(user, onDismiss)
        }
        user.milestoneIndex == MilestoneStage.Milestone2.ordinal -> {
            Milestone2Card(user, onDismiss)
        }
        // Reached for every index not matched above.
        hasVideo1 -> {
            Milestone1AlternateCard(user, onDismiss)
        }
        else -> {
            Milestone1Card(user, onDismiss)
        }
    }
}
