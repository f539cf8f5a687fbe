/*
 * Supplies the signing secret and adds fixed parameters: addParams writes version "1" and hostApp,
 * the package name passed in, into both maps, overwriting existing entries.
 */
package app.network

import app.net.RequestConfig

class SignedParamsAppender(hostPid: String) : RequestConfig {
    val signingKey = "SIGNING_KEY_PLACEHOLDER"
    val hostPid = hostPid

    override val signingSecret: String
        get() {
            return signingKey
        }

    override fun addParams(originalParams: MutableMap<String, String>, paramsToAdd: MutableMap<String, String>) {
        val version = "1"
        originalParams["version"] = version
        paramsToAdd["version"] = version
        originalParams["hostApp"] = hostPid
        paramsToAdd["hostApp"] = hostPid
    }
}
