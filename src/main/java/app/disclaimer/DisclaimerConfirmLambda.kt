/*
 * A click handler that logs a banner disclaimer click through a newly built AnalyticsTracker and
 * then reports confirmation by calling onConfirm with true.
 */
package app.disclaimer

import android.content.Context
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker

internal class DisclaimerConfirmLambda(
    private val context: Context,
    private val onConfirm: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val analyticsTracker = AnalyticsTracker(context)
        analyticsTracker.trackEvent(
            event = AnalyticsEvent(name = "LAUNCH_BANNER_DISCLAIMER_CLICK")
        )
        onConfirm(true)
    }
}
