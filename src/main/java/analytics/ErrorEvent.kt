/*
 * An analytics event whose params carry the error's code, domain and message.
 */
package analytics

import app.result.Result

internal class ErrorEvent(name: String, e: Result.Error) : AnalyticsEvent(name) {

    init {
        params.put("code", e.code)
        params.put("domain", e.domain)
        params.put("message", e.message)
    }

}
