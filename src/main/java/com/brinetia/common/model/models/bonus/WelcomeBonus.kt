/*
 * A serializable Room record of a welcome bonus, holding credits, a type and loosely typed host
 * app and image values.
 */
package com.brinetia.common.model.models.bonus

import androidx.room.Entity

import java.io.Serializable

@Entity(tableName = "welcomeBonus")
data class WelcomeBonus(
    var hostApp: Any? = null,
    var hostAppTitle: Any? = null,
    var credits: Int = 0,
    var imageUrl: Any? = null,
    var type: String = ""
) : Serializable
