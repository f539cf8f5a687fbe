/*
 * Gson-mapped response that exposes the user read from the "updatedUser" field.
 */
package com.brinetia.hex.model.models

import com.google.gson.annotations.SerializedName

internal class AddTimeResponse {
    @SerializedName("updatedUser")
    lateinit var user: User
        private set
}
