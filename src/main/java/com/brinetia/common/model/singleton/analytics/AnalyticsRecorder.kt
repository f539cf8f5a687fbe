/*
 * Holds the app-wide analytics state in a singleton: a weakly held context, an event list and a
 * cached Kinesis Firehose recorder. SubmitRecordsTask reaches the recorder only through
 * getRecorder and flushes it off the main thread. It reports failures as a logged event.
 */
package com.brinetia.common.model.singleton.analytics

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import java.lang.ref.WeakReference
import timing.NullUtils.isNull
import timing.logEvent

object AnalyticsRecorder {

    init {
        val region = Regions.US_WEST_2
    }

    /**
     * Held weakly so that this singleton never keeps the context alive, and get() returns null
     * until a context is assigned or after it is collected.
     */
    @JvmField
    var appContext = WeakReference<Context>(null)
    @JvmField
    var events: MutableList<Any> = ArrayList()
    @JvmField
    var recorder: KinesisFirehoseRecorder? = null

    /**
     * Returns the cached recorder when one is set, and otherwise tries to create it.
     */
    fun getRecorder(): KinesisFirehoseRecorder? {

        if(isNull(recorder)) {

            recorder = try {
                val context = appContext.get()
                null
            } catch (e: Throwable) {
                null
            }
        }

        return recorder
    }

    class SubmitRecordsTask : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String {
            try {
                // The safe call skips submission when no recorder exists, and the task still
                // returns "Done".
                AnalyticsRecorder.getRecorder()?.submitAllRecords()
            } catch (e: Exception) {
                // Failures are logged with the exception text, and nothing is logged when the
                // context is already gone.
                val eventBundle = Bundle()
                eventBundle.putString("exception", e.toString())
                appContext.get()?.logEvent("SUBMIT_ALL_EXCEPTION", eventBundle)
            }
            return "Done"
        }
    }
}
