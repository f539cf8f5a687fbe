package com.brinetia.hex

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.network.SignedParamsAppender
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.HexServer
import java.time.Duration

/** Runs the main looper (and, with [step], the clock) until [condition] holds or [timeoutMillis] of real time pass. */
fun pumpUntil(timeoutMillis: Long = 20000, step: Duration = Duration.ZERO, condition: () -> Boolean) {
    // Bounded by wall time, since idleFor moves only Robolectric's clock.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The IllegalStateException from check is what waitForText turns into an assertion
        // failure.
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMillis ms" }
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        // Gives the server, network and database threads time to make progress between checks.
        Thread.sleep(10)
    }
}

/** Starts the Hex server stand-in on loopback and points the SDK's server setting at it. */
class HexServerRule : ExternalResource() {
    lateinit var server: HexServer

    override fun before() {
        server = HexServer(SignedParamsAppender("").signingKey).start()
        // Set before the activity rule runs (rule order 0), so the SDK sees it at launch.
        System.setProperty("hex.apiDomain", server.baseUrl)
    }

    override fun after() = server.stop()
}

/** Collects the event names the SDK hands to the game. */
class EventLog : Hex.OnEventCallback {
    val events = mutableListOf<String>()
    /**
     * Events can arrive off the test thread, so every access locks the list.
     */
    override fun onEvent(event: String) { synchronized(events) { events += event } }
    operator fun contains(event: String) = synchronized(events) { event in events }
}

/** Events the real Mixpanel library has queued in its database (its own server is unreachable here). */
fun mixpanelEvents(context: Context): List<JSONObject> = runCatching {
    // Before Mixpanel has created its database or events table the query fails. runCatching turns
    // that into an empty list.
    SQLiteDatabase.openDatabase(context.getDatabasePath("mixpanel").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("SELECT data FROM events", null).use { c ->
            generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)) else null }.toList()
        }
    }
}.getOrDefault(emptyList())
