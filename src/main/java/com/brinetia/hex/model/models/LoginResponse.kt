/*
 * Gson-mapped login reply that pairs the user with a features JSON object left unparsed.
 */
package com.brinetia.hex.model.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal data class LoginResponse(
    @SerializedName("user")
    val user: User,
    @SerializedName("features")
    val features: JsonObject
)
