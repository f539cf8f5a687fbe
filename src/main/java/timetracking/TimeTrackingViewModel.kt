/*
 * Tracks time spent in the app for a user who has accepted the terms. After start, a coroutine
 * calls addTime every three seconds and puts the result into user. Each call closes the current
 * PlaySession, replaces it with a new one, and then either skips the session after a minute idle,
 * saves it locally in TrackerHolder.tracker when the checker refuses, or merges it with any saved
 * time and sends it through AddTimeRepository. start must run before addTime, because it sets
 * playSession.
 */
package timetracking

import android.content.Context
import android.os.SystemClock
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import com.brinetia.hex.model.models.User
import datastore.PreferenceStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import playtime.DailyPlayTime
import playtime.PlaySession
import api.AddTimeRepository
import session.TrackerHolder
import timing.TimeUtils

internal class TimeTrackingViewModel : ViewModel() {
    companion object {
        suspend fun addTime(viewModel: TimeTrackingViewModel, context: Context): User? {
            val session = viewModel.playSession
            // An endTime of zero means the session is still open, so it is closed now.
            if (session.endTime == 0L) {
                session.endTime = SystemClock.elapsedRealtime()
            }

            // The session is copied before it is replaced, so tracking goes on in a new session
            // while the copy is saved or sent.
            val tempSession = PlaySession(session)
            viewModel.playSession = PlaySession(context.packageName)
            if (SystemClock.elapsedRealtime() - viewModel.lastActiveTime > viewModel.timeoutThreshold) {
                // With a three second loop, the pause event fires only once, on the first pass
                // past the limit. Idle for 61s gives 58 <= 60, so it is tracked. Idle for 64s
                // gives 61, so it is not. In both cases the closed session is not kept.
                if (SystemClock.elapsedRealtime() - viewModel.lastActiveTime - viewModel.loopDelay <= viewModel.timeoutThreshold) {
                    AnalyticsTracker(context).trackEvent(AnalyticsEvent("ADD_TIME_PAUSED"))
                }
                return null
            }

            if (!AddTimeRepository.LoginApiClient.checker.check(context)) {
                // Not able to send now: keep the session locally
                if (tempSession.endTime != 0L) {
                    val tracker = TrackerHolder.tracker
                    if (tracker == null) {
                        val newDailyPlayTime = DailyPlayTime(tempSession.name)
                        newDailyPlayTime.addSession(tempSession)
                        TrackerHolder.tracker = newDailyPlayTime
                    } else {
                        // A saved tracker for a different name does not get this session.
                        if (tracker.pid == tempSession.name) {
                            tracker.addSession(tempSession)
                        }
                    }
                }

                val tracker = TrackerHolder.tracker
                val totalTime = if (tracker == null) {
                    0L
                } else {
                    // The saved total is set to zero when isSameDay is false, so timeSaved reports
                    // only that day's total.
                    if (!tracker.isSameDay()) {
                        tracker.totalTime = 0L
                    }
                    tracker.totalTime
                }
                val eventData = JSONObject().put("timeSaved", totalTime)
                AnalyticsTracker(context).trackEvent(AnalyticsEvent("ADD_TIME_SAVED", eventData))
                return null
            }
            val previousTracker = TrackerHolder.tracker
            // The saved tracker is taken out before sending, so time that has been handed over is
            // not saved for the next pass.
            TrackerHolder.tracker = null

            // The session joins the saved time if there is any; otherwise a new DailyPlayTime
            // holds only this session.
            val dailyPlayTime = previousTracker?.addSession(tempSession) ?: DailyPlayTime(tempSession.name).apply {
                this.addSession(tempSession)
            }
            val result = AddTimeRepository.LoginApiClient.sendAddTime(context, dailyPlayTime)
            return when (result) {
                is Result.Error -> {
                    AnalyticsTracker(context).trackEvent(ErrorEvent("ADD_TIME_FAIL", result))
                    null
                }

                is Result.Success -> {
                    // Each success updates the analytics user, and the loop publishes the returned
                    // user.
                    AnalyticsTracker(context).registerUser(result.data.user, null)
                    result.data.user
                }
            }
        }
    }

    /**
     * Set to null on every pass that sends nothing.
     */
    val user = MutableLiveData<User?>(null)

    private val loopDelay: Long = TimeUtils.secondsToMillis(3)
    internal val timeoutThreshold: Long = TimeUtils.secondsToMillis(60)

    /**
     * Set by start; calling addTime before it throws UninitializedPropertyAccessException.
     */
    private lateinit var playSession: PlaySession
    private var acceptedTerms = false
    internal var lastActiveTime =  SystemClock.elapsedRealtime()

    internal var job: Job? = null



    fun start(context: Context) {
        playSession = PlaySession(context.packageName)
        // Cancelling first keeps a repeated start from running two loops.
        job?.cancel()
        job = viewModelScope.launch {
            val acceptedTermsKey = booleanPreferencesKey("accepted_terms")
            acceptedTerms = PreferenceStore.getValueSuspend(context, acceptedTermsKey, false)
            // Without accepted terms the coroutine ends and nothing is tracked.
            if (!acceptedTerms) {
                return@launch
            }
            AnalyticsTracker(context).trackEvent(AnalyticsEvent("TIME_TRACKING_START"))
            while (true) {
                delay(loopDelay)
                user.value = addTime(this@TimeTrackingViewModel, context)
            }
        }
    }

    fun stop(context: Context) {
        AnalyticsTracker(context).trackEvent(AnalyticsEvent("TIME_TRACKING_STOP"))
        // Only the loop stops; the open playSession is not sent.
        job?.cancel()
    }
}
