/*
 * Accumulates the durations of finished play sessions for one day, and restarts the total from the
 * new session when it arrives on a different day.
 */
package playtime

import java.util.Calendar
import java.util.Date

class DailyPlayTime(val pid: String) {

    var totalTime = 0L
    private var calendar = Calendar.getInstance().also { it.time = Date() }

    fun addSession(playSession: PlaySession): DailyPlayTime {

        // Sessions with endTime 0 are still open and are skipped.
        if (playSession.endTime == 0L) return this

        if (isSameDay()) {
            totalTime += playSession.duration()
        } else {
            totalTime = playSession.duration()
        }

        return this
    }

    /**
     * Moves the stored calendar to now as a side effect, so each call compares against the
     * previous call.
     */
    fun isSameDay(): Boolean {
        val previousDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.time = Date()
        return previousDayOfYear == calendar.get(Calendar.DAY_OF_YEAR)
    }

}
