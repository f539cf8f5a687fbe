/*
 * Keeps the per-install user identity and applies login results. getUserId caches an id in a
 * companion field, reading it from the preference store or creating and saving a random UUID on
 * first use. login turns a login result into a User, stores the returned features under two
 * preference keys, publishes them to FeatureStore and registers the user with analytics.
 * parseSavedFeatures decodes the stored feature JSON. getAdvertisingId and hasBrinetiaInstalled
 * are separate device queries.
 */
package app.user

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import app.installed.InstalledAppsRepository
import app.result.Result
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import api.AddTimeRepository.LoginApiClient
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.brinetia.hex.model.models.LoginResponse
import com.brinetia.hex.model.models.User
import datastore.PreferenceStore
import feature.store.FeatureStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import params.ParamMap
import java.util.UUID

class UserSession {
    /**
     * The memory cache is checked first, then the stored value. A stored empty string counts as no
     * id, so a new UUID is made and saved.
     */
    suspend fun getUserId(context: Context): String {
        return userId ?: run {
            var id = PreferenceStore.getValueSuspend(context, stringPreferencesKey(USER_ID_KEY), "")
            if (id.isNotEmpty()) {
                userId = id
                return id
            } else {
                id = UUID.randomUUID().toString()
                userId = id
                PreferenceStore.setValueSuspend(context, stringPreferencesKey(USER_ID_KEY), id)
                return id
            }
        }
    }
     suspend fun getAdvertisingId(context: Context) : String {
        // Any exception from the advertising id lookup is caught and the method returns "".
        return withContext(Dispatchers.IO){
            runCatching {
                AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext).id
            }.onFailure { error ->
                JSONObject().put("message",error.message)
            }.getOrDefault("")
        }
    }
    /**
     * A login result already received (e.g. by HexActivity.launch) is applied as is; without one a
     * login request is made.
     */
    internal suspend fun login(context: Context, response: Result<LoginResponse>? = null) : User? {
        val result = response ?: LoginApiClient.requestLogin(context)
        if(result is Result.Error){
            AnalyticsTracker(context).trackEvent(ErrorEvent("LOGIN_FAIL", result))
            return null
        }
        // Any result that is not Result.Error is treated as Success here, and the cast throws if
        // it is something else.
        val loginResponse = (result as Result.Success).data
        // Features are turned into JSON by Gson and read back as a JSONObject. If that fails, an
        // empty object is used instead.
        val featureMap = runCatching { JSONObject(Gson().toJson(loginResponse.features)) }.getOrElse { JSONObject() }
        val resetFeatures = ParamMap(null)
        // FeatureStore is cleared and the updated key is written with an empty map, then
        // overwritten with the new features on the next line.
        FeatureStore.features = resetFeatures
        PreferenceStore.setString(context, FEATURE_UPDATED_KEY, resetFeatures.json)
        PreferenceStore.setString(context, FEATURE_UPDATED_KEY, ParamMap(featureMap).json)
        // Pending updates win over the previously applied features
        val updatedFeatures = parseSavedFeatures(
            PreferenceStore.getStringOrNull(context, FEATURE_UPDATED_KEY) ?: PreferenceStore.getStringOrNull(context, FEATURE_KEY)
        )
        FeatureStore.features = updatedFeatures
        PreferenceStore.setString(context, FEATURE_KEY, updatedFeatures.json)
        val tracker = AnalyticsTracker(context)
        val user = loginResponse.user
        // Stored features are read only when FeatureStore.features is null.
        val savedFeatures = FeatureStore.features ?: parseSavedFeatures(
            PreferenceStore.getStringOrNull(context, FEATURE_KEY) ?: PreferenceStore.getStringOrNull(context, FEATURE_UPDATED_KEY)
        )
        FeatureStore.features = savedFeatures
        // Analytics receives the values of the feature map as a list.
        tracker.registerUser(user, savedFeatures.map.values.toList())
        return loginResponse.user
    }

    /**
     * A null input, malformed JSON or a NullPointerException all yield ParamMap(null) instead of
     * throwing.
     */
    private fun parseSavedFeatures(json: String?): ParamMap {
        if (json != null) {
            try {
                return ParamMap(JSONObject(json))
            } catch (e: JSONException) {
                // unreadable saved features fall back to the defaults below
            } catch (e: NullPointerException) {
                // missing saved features fall back to the defaults below
            }
        }
        return ParamMap(null)
    }

    suspend fun hasBrinetiaInstalled(context: Context): Boolean {
        // Returns true at the first matching package name. A null app list returns false.
        InstalledAppsRepository.getInstalledApps(context, false)?.forEach {
            if (it.packageName == "com.brinetia.brinetia")
                return true
        } ?: return false
        return false
    }
    companion object{
        private const val USER_ID_KEY = "user_id"
        private const val FEATURE_KEY = "feature_key_v2"
        private const val FEATURE_UPDATED_KEY = "feature_updated_key_v2"
        /**
         * Lives only in memory and is shared by every UserSession, so each process reloads or
         * regenerates the id once.
         */
        private var userId : String? = null
    }
}
