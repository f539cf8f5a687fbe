/*
 * A serializable Room record of a referral event: its time window, a sort key and the payouts for
 * the inviter and the invitee.
 */
package com.brinetia.common.model.models.bonus

import androidx.room.Entity

import java.io.Serializable

@Entity(tableName = "referralBoost")
data class ReferralBoost (
        var eventId: String = "",
        var start: Long = 0,
        var end: Long = 0,
        var sortValue: Float = 0f,
        var inviterPayout: Int = 0,
        var inviteePayout: Int = 0,
        var inviteType: String = "",
        var inviteValue: Int = 0
): Serializable
