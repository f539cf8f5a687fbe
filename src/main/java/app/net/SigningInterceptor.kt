/*
 * Provides two OkHttp interceptors: a basic logger and one that signs each outgoing request. For a
 * GET the signer parses the parameters from the URL query, and for any other method from the body.
 * It lets RequestConfig add entries, passes both maps and the secret to RequestSigner.signParams,
 * and then appends every entry of the added map to the URL or the body. It also sets user-agent
 * and accept-language headers. The companion holds a shared cookie manager and a 20-second
 * timeout.
 */
package app.net

import lazy.SafeLazy
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import signing.RequestSigner
import timing.TimeUtils
import java.net.CookieHandler
import java.net.CookieManager
import java.util.Locale

/**
 * Delegates RequestConfig to the given configuration, so addParams and signingSecret below resolve
 * to it.
 */
class SigningInterceptor(
    private val configuration: RequestConfig
): RequestConfig by configuration {
    val loggingInterceptor = HttpLoggingInterceptor().apply {
        // BASIC logs only the request and response lines, without headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }

    val signingInterceptor = Interceptor { chain ->
        val request = chain.request()
        val signedRequest = if (request.method == "GET") {
            val params = request.url.queryParams()
            val paramsToAdd = HashMap<String, String>()
            // Only entries in paramsToAdd reach the request; any change to params is discarded,
            // because params is a parsed copy.
            addParams(params, paramsToAdd)
            RequestSigner.signParams(params, paramsToAdd, signingSecret)
            val urlBuilder = request.url.newBuilder()
            // addQueryParameter percent-encodes each key and value as it appends them.
            paramsToAdd.entries.forEach { (key, value) ->
                urlBuilder.addQueryParameter(key, value)
            }

            request.newBuilder().url(urlBuilder.build()).apply {
                addHeader("user-agent", "Android")
                addHeader("accept-language", Locale.getDefault().language)
            }.build()
        } else {
            // A null body reads as "", which yields no parameters, since its single part has no
            // '='.
            val body = request.body.requestBodyString
            val params = body.queryParams()
            val paramsToAdd = HashMap<String, String>()
            addParams(params, paramsToAdd)
            RequestSigner.signParams(params, paramsToAdd, signingSecret)

            val method = request.method
            var signedBody = request.body.requestBodyString

            // Each pair is appended as "&key=value"; for example, body "a=1" plus sig=x becomes
            // "a=1&sig=x".
            paramsToAdd.entries.forEach { (key, value) ->
                signedBody += "&$key=$value"
            }

            val requestBuilder = request.newBuilder().run {
                // The request is rebuilt with the original content type; any method other than PUT
                // or DELETE is sent as POST.
                when (method) {
                    "PUT" -> put(signedBody.toRequestBody(request.body?.contentType()))
                    "DELETE" -> delete(signedBody.toRequestBody(request.body?.contentType()))
                    else -> post(signedBody.toRequestBody(request.body?.contentType()))
                }
            }.apply {
                addHeader("user-agent", "Android")
                addHeader("accept-language", Locale.getDefault().language)
            }

            requestBuilder.build()
        }

        chain.proceed(signedRequest)
    }

    // Parses "key=value" pairs joined by '&'; pairs that do not split into exactly two parts are skipped
    private fun String.queryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        split('&').forEach { pair ->
            val parts = pair.split('=')
            // A pair like "t=a=b" splits into three parts and is dropped; a later duplicate key
            // overwrites an earlier one.
            if (parts.size == 2) {
                params[parts[0]] = parts[1]
            }
        }
        return params
    }

    /**
     * A URL without a query yields an empty map.
     */
    private fun HttpUrl.queryParams(): HashMap<String, String> = (query ?: "").queryParams()

    private val RequestBody?.requestBodyString: String
        get() {
            if (this == null) return ""
            val buffer = Buffer()
            // Copies the body bytes into the buffer, which are then decoded as UTF-8.
            writeTo(buffer)
            return buffer.readUtf8()
        }

    companion object {
        /**
         * Held in the companion, so every instance shares one CookieManager built by the SafeLazy
         * initializer.
         */
        val cookieManager by SafeLazy<CookieHandler> {
            CookieManager()
        }
        /**
         * Twenty seconds, expressed in milliseconds through TimeUtils.
         */
        val timeout = TimeUtils.secondsToMillis(20)
    }
}
