/*
 * Wraps calls to the HexApi service in Result values. Each suspend call loads the service through
 * the shared ApiServiceFactory, reads any ids it needs from UserSession, and returns
 * Result.Success; any Throwable it throws is turned into a Result.Error by toErrorResult. onResult
 * stores a service handed back by a loader on that same client. LoginApiClient forwards its calls
 * to the single companion instance.
 */
package api

import android.content.Context
import app.loader.LoadCallback
import app.network.ApiServiceFactory
import app.result.ErrorInfo
import app.result.Result
import app.user.UserSession
import com.brinetia.hex.model.models.AddTimeResponse
import com.brinetia.hex.model.models.LoginResponse
import com.google.gson.JsonObject
import error.codes.ErrorCodes
import java.io.BufferedReader
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import playtime.DailyPlayTime
import retrofit2.HttpException

internal class AddTimeRepository: LoadCallback<HexApi> {

  private val client = ApiServiceFactory()

  companion object {
    val instance: AddTimeRepository = AddTimeRepository()
  }

  fun <T> wrapSuccess(data: T, context: Context): Result<T> {
    return Result.Success(data)
  }

  /**
   * IOException gives the fixed network error, with its message resolved from a resource. Any
   * other exception gives an Error carrying only its message.
   */
  fun toErrorResult(throwable: Throwable, context: Context): Result<Nothing> =
    with(client) {
      when (throwable) {
        is IOException -> {
          ErrorCodes.networkError.run {
            Result.Error(
              code = code,
              domain = errorDomain,
              message = ErrorInfo.messageResolver(context, messageResId)
            )
          }
        }

        is HttpException -> {
          val errorCode = throwable.code()
          val errorResponseBody = throwable.response()?.errorBody()

          // A 4xx response with an error body is parsed, for example 404. A 500, or a 4xx with no
          // body, goes to the else branch.
          if (errorCode in 400..499 && errorResponseBody != null) {
            val responseBuilder = StringBuilder()
            try {
              val bufferedReader = BufferedReader(errorResponseBody.charStream())
              bufferedReader.forEachLine {
                responseBuilder.append(it)
              }
            } catch (ioError: IOException) {
              ioError.printStackTrace()
            }

            // Text that is not valid JSON becomes an empty object, so the "err" check below is
            // true and the message becomes "{}".
            val genericErrorObjectJson = try {
              JSONObject(responseBuilder.toString())
            } catch (jsonError: JSONException) {
              JSONObject()
            }

            // isNull is true when "err" is missing or is JSON null. The whole body object then
            // becomes the message.
            if (genericErrorObjectJson.isNull("err")) {
              Result.Error(message = genericErrorObjectJson.toString())
            } else {
              val errorObjectJson = try {
                // "err" is read as a string and parsed a second time as a JSON object. If that
                // fails, the defaults below are kept.
                JSONObject(genericErrorObjectJson.getString("err"))
              } catch (e: JSONException) {
                null
              }

              // Each field is read in its own try, so one missing or mistyped field leaves only
              // that value at its default of 0 or "".
              var code = 0
              var domain = ""
              var message = ""
              if (errorObjectJson != null) {
                try {
                  code = errorObjectJson.getInt("code")
                } catch (_: JSONException) {
                  // Ignore
                }
                try {
                  domain = errorObjectJson.getString("domain")
                } catch (_: JSONException) {
                  // Ignore
                }
                try {
                  message = errorObjectJson.getString("msg")
                } catch (_: JSONException) {
                  // Ignore
                }
              }

              // handleError receives the same code, domain and message as the returned Error, and
              // runs before it is returned.
              handleError(context, code, domain, message)

              Result.Error(
                code = code,
                domain = domain,
                message = message
              )
            }
          } else {
            // This reads the error body here instead of parsing it. The body text is used as the
            // message only when the HTTP status message is null or empty.
            with(throwable.response()?.errorBody()?.string()) {
              Result.Error(
                code = throwable.code(),
                message = if (throwable.message().isNullOrEmpty()) this else throwable.message()
              )
            }
          }
        }

        // Any other unexpected error (JSON parsing, etc.)
        else -> Result.Error(message = throwable.message)
      }
    }

  suspend fun initializeValidation(context: Context): Result<JsonObject> = try {
    val apiService = client.load(context)
    val userId = UserSession().getUserId(context)
    wrapSuccess(apiService.initializeValidation(userId), context)
  } catch (e: Throwable) {
    toErrorResult(e, context)
  }

  internal suspend fun login(context: Context): Result<LoginResponse> = try {
    val apiService = client.load(context)
    val userId = UserSession().getUserId(context)
    val advertisingId = UserSession().getAdvertisingId(context)
    wrapSuccess(apiService.login(userId, advertisingId), context)
  } catch (e: Throwable) {
    toErrorResult(e, context)
  }

  internal suspend fun addTime(context: Context, dailyPlayTime: DailyPlayTime): Result<AddTimeResponse> = try {
    val apiService = client.load(context)
    // When the day has changed, totalTime on the caller's object is reset to 0 before it is sent,
    // so the caller sees the change too.
    if (!dailyPlayTime.isSameDay()) {
      dailyPlayTime.totalTime = 0L
    }
    wrapSuccess(apiService.addTime(dailyPlayTime.totalTime), context)
  } catch (e: Throwable) {
    toErrorResult(e, context)
  }

  /**
   * Stores the loaded service on the client that every call loads from.
   */
  override fun onResult(result: HexApi?) {
    client.service = result
  }

  /**
   * The login and add-time calls as the activity, the session and the tracking loop make them;
   * each hands on to the shared repository.
   */
  internal object LoginApiClient {
    /**
     * Network availability check delegated to the factory held by the shared instance.
     */
    val checker = Checker { context -> instance.client.isNetworkAvailable(context) }

    suspend fun requestLogin(context: Context): Result<LoginResponse> = instance.login(context)

    suspend fun sendAddTime(context: Context, dailyPlayTime: DailyPlayTime): Result<AddTimeResponse> =
      instance.addTime(context, dailyPlayTime)

    fun interface Checker {
      fun check(context: Context): Boolean
    }
  }

}
