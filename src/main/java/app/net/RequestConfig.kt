package app.net

interface RequestConfig {
    val baseUrl: String
    fun addParams(originalParams: MutableMap<String, String>, paramsToAdd: MutableMap<String, String>)
}
