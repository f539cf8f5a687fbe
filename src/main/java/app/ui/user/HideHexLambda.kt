/*
 * Close-button action that logs X_BUTTON_CLICK, then hides Hex through the host activity.
 */
package app.ui.user

import android.content.Context
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import com.brinetia.hex.view.activity.HexActivity
import timing.findActivity

class HideHexLambda(private val context: Context) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker(context).trackEvent(AnalyticsEvent("X_BUTTON_CLICK"))

        (context.findActivity() as HexActivity).hideHex()
    }
}
