package timing

import java.util.concurrent.TimeUnit

object TimeUtils {
    /**
     * Widens to Long before converting, so large second counts give a Long, e.g. 2 gives 2000.
     */
    fun secondsToMillis(timeSeconds: Int) = TimeUnit.SECONDS.toMillis(timeSeconds.toLong())
}

/**
 * This many seconds in milliseconds, e.g. 1.seconds gives 1000.
 */
val Int.seconds: Long
    get() = TimeUtils.secondsToMillis(this)
