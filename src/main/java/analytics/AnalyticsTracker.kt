/*
 * Sends analytics events and user identity to Mixpanel. trackEvent notifies Hex's optional event
 * callback, then posts the event to Mixpanel on an IO coroutine under a shared mutex. registerUser
 * identifies the user by session ID first, then stores the user object and parameter entries as
 * both super and people properties.
 */
package analytics

import android.content.Context
import app.coroutines.AppCoroutines
import app.user.UserSession
import com.google.gson.Gson
import com.brinetia.hex.Hex
import com.brinetia.hex.model.models.User
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import params.ParamEntry

internal class AnalyticsTracker(
    private val context: Context
) {

    private val mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN)

    companion object {
        private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"

        // Serializes track calls made from background coroutines
        private val trackingMutex = Mutex()
    }

    fun trackEvent(event: AnalyticsEvent) {
        val eventName = event.name
        val payload = event.params

        // Runs on the caller's thread before the Mixpanel call is queued.
        Hex.onEventCallback?.onEvent(eventName)

        // The caller does not wait, and the payload is the event's own object, so changes made
        // before the coroutine runs are sent.
        AppCoroutines.scope.launch(Dispatchers.IO) {
            trackingMutex.withLock {
                mixpanel.track(eventName, payload)
            }
        }
    }

    internal suspend fun identifyUser() {
        val userId = UserSession().getUserId(context)

        mixpanel.identify(userId)
        mixpanel.people.identify(userId)
        mixpanel.setGroup("host", context.packageName)
        mixpanel.setGroup("version", "1")
    }

    suspend fun registerUser(user: User, params: List<ParamEntry>?) {
        identifyUser()

        // If Gson's output cannot be parsed, an empty object is used and registration still goes
        // on.
        val jsonObject = try {
            JSONObject(Gson().toJson(user))
        } catch (_: Throwable) {
            JSONObject()
        }

        mixpanel.registerSuperProperties(jsonObject)
        mixpanel.people.set(jsonObject)

        if (!params.isNullOrEmpty()) {
            // With duplicate names, the last entry wins.
            val dataMap = params.associate { entry ->
                val value = if (entry.enabled && entry.params.length() > 0) {
                    entry.params.toString()
                } else {
                    entry.enabled.toString()
                }

                entry.name to value
            }

            mixpanel.registerSuperPropertiesMap(dataMap)
            mixpanel.people.setMap(dataMap)
        }
    }

}
