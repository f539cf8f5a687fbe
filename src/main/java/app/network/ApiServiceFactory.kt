/*
 * Builds a Retrofit implementation of HexApi whose requests pass through a logging interceptor and
 * then a signing interceptor. The signing side gets a SignedParamsAppender made from the host
 * package name. The OkHttp client shares SigningInterceptor's cookie manager and one timeout value
 * for every phase, and keeps no response cache. Gson decodes responses against apiDomain.
 */
package app.network

import android.content.Context
import api.HexApi
import app.net.SigningInterceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class ApiServiceFactory : BaseNetworkHandler<HexApi>() {
    suspend fun createService(context: Context): HexApi {
        val hostPid = context.packageName

        val signedParamsAppender = SignedParamsAppender(hostPid)
        val signingInterceptor = SigningInterceptor(signedParamsAppender)

        // The server's address; the system property "hex.apiDomain" points it elsewhere (e.g. tests).
        val apiDomain = System.getProperty("hex.apiDomain") ?: "https://api.service.example"

        // The logging interceptor is added first, so OkHttp hands each request to it before the
        // signing one.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(signingInterceptor.loggingInterceptor)
            .addInterceptor(signingInterceptor.signingInterceptor)
            .cookieJar(JavaNetCookieJar(SigningInterceptor.cookieManager))
            .callTimeout(SigningInterceptor.timeout, TimeUnit.MILLISECONDS)
            .connectTimeout(SigningInterceptor.timeout, TimeUnit.MILLISECONDS)
            .readTimeout(SigningInterceptor.timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(SigningInterceptor.timeout, TimeUnit.MILLISECONDS)
            .cache(null)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(apiDomain)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(HexApi::class.java)
    }
}
