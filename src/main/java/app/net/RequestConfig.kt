/*
 * Supplies the signing secret and a hook that adds extra request parameters.
 */
package app.net

interface RequestConfig {
    val signingSecret: String
    fun addParams(originalParams: MutableMap<String, String>, paramsToAdd: MutableMap<String, String>)
}
