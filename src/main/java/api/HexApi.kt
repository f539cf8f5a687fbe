/*
 * Retrofit interface for three form-encoded POST endpoints. Arguments are sent as form fields, and
 * responses are converted into the response models or, for validation, a raw Gson JsonObject.
 */
package api

import com.google.gson.JsonObject
import com.brinetia.hex.model.models.AddTimeResponse
import com.brinetia.hex.model.models.LoginResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface HexApi {

    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(
      @Field("huid") hostUserId: String,
      @Field("did") advertisingId: String,
    ): LoginResponse

    @FormUrlEncoded
    @POST("validation/initialization")
    suspend fun initializeValidation(@Field("huid") hostUserId: String): JsonObject

    @FormUrlEncoded
    @POST("user/addtime")
    suspend fun addTime(@Field("time") time: Long): AddTimeResponse
}
