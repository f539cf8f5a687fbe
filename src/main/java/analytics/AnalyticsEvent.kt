/*
 * A Mixpanel event: a name plus mutable JSON parameters.
 */
package analytics

import org.json.JSONObject

open class AnalyticsEvent(
    val name: String,
    var params: JSONObject = JSONObject()
)
