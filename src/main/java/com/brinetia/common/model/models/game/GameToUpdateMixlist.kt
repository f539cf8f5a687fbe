/*
 * Room entity that pairs a game pid with a unit multiplier and a campaign.
 */
package com.brinetia.common.model.models.game

import androidx.room.Entity

@Entity
data class GameToUpdateMixlist (
        var pid:String= "",
        var unitMultiplier: Double = 0.0,

        var campaign: Any? = null
)
