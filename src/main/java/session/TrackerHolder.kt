/*
 * Process-wide mutable slot for the current DailyPlayTime, null until assigned.
 */
package session

import playtime.DailyPlayTime

object TrackerHolder {

    var tracker: DailyPlayTime? = null

}
