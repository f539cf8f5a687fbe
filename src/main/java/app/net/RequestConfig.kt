package app.net

interface RequestConfig {
    val baseUrl: String
    fun addParams(originalParams: Map<String, String>, paramsToAdd: MutableMap<String, String>)
}
