/*
 * Logs an age-gate click event numbered by how many clicks came before it. On the first click it
 * bumps the caller-owned counter and calls onTermsComplete. On any later click it reports the gate
 * as passed with true.
 */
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
    override fun invoke() {
        val count = attemptCount.value
        // The suffix is the count plus one, so the first click logs LAUNCH_BANNER_AGE_GATE_1.
        AnalyticsTracker(context).trackEvent(
            AnalyticsEvent("LAUNCH_BANNER_AGE_GATE_${count + 1}")
        )

        if (attemptCount.value == 0) {
            attemptCount.value++
            onTermsComplete()
        } else {
            onAgeGatePassed(true)
        }
    }
}
