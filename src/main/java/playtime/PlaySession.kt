/*
 * Records a named session against the elapsed-realtime clock; endTime 0 marks it as open, and
 * duration then measures up to the current moment instead of the end time.
 */
package playtime

import android.os.SystemClock

class PlaySession {

    var name: String
    var startTime: Long
    var endTime: Long

    constructor(name: String) {
        this.name = name
        this.startTime = SystemClock.elapsedRealtime()
        this.endTime = 0L
    }

    constructor(playSession: PlaySession) {
        this.name = playSession.name
        this.startTime = playSession.startTime
        this.endTime = playSession.endTime
    }

    fun duration(): Long = if (endTime != 0L) endTime - startTime else SystemClock.elapsedRealtime() - startTime
}
