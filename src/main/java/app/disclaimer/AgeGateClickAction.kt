package app.disclaimer

import android.content.Context
import androidx.compose.runtime.MutableState
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker

class AgeGateClickAction(
    private val context: Context,
    private val onTermsComplete: () -> Unit,
    private val onAgeGatePassed: (Boolean) -> Unit,
    private val attemptCount: MutableState<Int>
) : () -> Unit {
    /**
     * The event name uses the one-based attempt number, read before the increment.
     */
    override fun invoke() {
        val count = attemptCount.value
        AnalyticsTracker(context).trackEvent(
            AnalyticsEvent("LAUNCH_BANNER_AGE_GATE_${count + 1}")
        )

        // The first click only moves on to the age question; every later click reports the age
        // gate as passed and then completes the terms.
        if (attemptCount.value == 0) {
            attemptCount.value++
        } else {
            onAgeGatePassed(true)
            onTermsComplete()
        }
    }
}
