/*
 * Handles scheduled alarm broadcasts, picking the work by the integer "alarm_type" extra. Type 1
 * starts a background flush of the analytics records. If starting that flush throws, it logs an
 * event with the type, the message and the encoded stack trace.
 */
package com.brinetia.common.scheduler.receiver.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Base64
import com.brinetia.common.model.singleton.analytics.AnalyticsRecorder
import timing.logEvent

open class AlarmReceiver : BroadcastReceiver() {

    companion object {
        init {
            val sdkInt = Build.VERSION.SDK_INT
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        // A missing extra yields -1, which matches no branch, so the broadcast is ignored.
        val alarmType = intent.getIntExtra("alarm_type", -1)
        when (alarmType) {
            1 -> {
                try {
                    AnalyticsRecorder.SubmitRecordsTask().execute()
                } catch (e: Exception) {

                    val errorBundle = Bundle().apply {
                        putInt("TYPE", alarmType)
                        putString("MESSAGE", e.message)

                        // NO_WRAP keeps the encoded trace on one line without line breaks, so it
                        // fits in a single bundle string.
                        val stackTraceBase64 = Base64.encodeToString(e.stackTraceToString().toByteArray(), Base64.NO_WRAP)
                        putString("STACK_TRACE", stackTraceBase64)
                    }

                    context.logEvent("ON_RECEIVE_ERROR", errorBundle)
                }
            }
        }
    }
}
