/*
 * Sends a named analytics event built from a Bundle, and finds the Activity behind a Context by
 * walking its wrapper chain.
 */
package timing

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import org.json.JSONObject

fun Context.logEvent(name: String, bundle: Bundle?) {
    val params = JSONObject()
    // A null bundle leaves params empty; each key's value is copied as-is.
    bundle?.keySet()?.forEach { key -> params.put(key, bundle.get(key)) }
    AnalyticsTracker(this).trackEvent(AnalyticsEvent(name, params))
}

fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
