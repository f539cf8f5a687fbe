/*
 * Declares a Room entity for the "user" table whose constructor takes an optional JSON object and,
 * on construction, reads each known user key through JsonHelper typed getters. No properties are
 * declared, so the class exposes no stored fields. The only member that returns a value is
 * isUcFlagSet, which the initializer also calls. Integer, long and boolean keys use typed getters,
 * and some of them name an explicit fallback.
 */
package com.brinetia.common.model.models.user

import androidx.annotation.VisibleForTesting
import androidx.room.Entity
import json.JsonHelper
import org.json.JSONObject

/**
 * The table name is fixed to "user", while the class stays open so that subclasses can extend this
 * base.
 */
@Entity(tableName = "user")
open class BaseUser(jsonUser: JSONObject? = null) {

    init {
        // Reads each user field; none of the values are stored
        val json: JSONObject? = jsonUser
        JsonHelper.getStringOrEmpty(json, "uid")
        JsonHelper.getBoolean(json, "blocked")
        JsonHelper.getStringOrEmpty(json, "privacy")
        JsonHelper.getInt(json, "credits")
        JsonHelper.getList(json, "countries")
        // Long keys such as "ttime", "ltz", "fpts", "lsn", "pbts", "sbts" and "ts" are read with
        // an explicit fallback of 0.
        JsonHelper.getLongOr(json, "ttime", 0L)
        JsonHelper.getInt(json, "tgxp")
        JsonHelper.getInt(json, "tgp")
        JsonHelper.getInt(json, "hgl")
        JsonHelper.getInt(json, "tue")
        JsonHelper.getDate(json, "bd")
        JsonHelper.getInt(json, "age")
        JsonHelper.getStringOrEmpty(json, "inviteEventType")
        JsonHelper.getStringOrEmpty(json, "rid")
        JsonHelper.getStringOrEmpty(json, "email")
        JsonHelper.getStringOrEmpty(json, "hyperwalletEmail")
        JsonHelper.getStringOrEmpty(json, "ref")
        JsonHelper.getStringOrEmpty(json, "fcm")
        JsonHelper.getStringOrEmpty(json, "country")
        JsonHelper.getBoolean(json, "isdev")
        JsonHelper.getBoolean(json, "guest")
        JsonHelper.getLongOr(json, "ltz", 0L)
        JsonHelper.getStringOrEmpty(json, "uname")
        JsonHelper.getStringOrEmpty(json, "fname")
        JsonHelper.getStringOrEmpty(json, "lname")
        JsonHelper.getLongOr(json, "fpts", 0L)
        JsonHelper.getInt(json, "pxp")
        JsonHelper.getInt(json, "pxpfl")
        JsonHelper.getInt(json, "gxpbr")
        JsonHelper.getInt(json, "ufl")
        JsonHelper.getInt(json, "plv")
        JsonHelper.getInt(json, "hc")
        JsonHelper.getInt(json, "e_ver")
        JsonHelper.getInt(json, "tpxp")
        JsonHelper.getInt(json, "ltv")
        JsonHelper.getInt(json, "ltc")
        JsonHelper.getStringOrEmpty(json, "av") == "null"
        JsonHelper.getInt(json, "inviteEventValue")
        JsonHelper.getInt(json, "rrunits")
        JsonHelper.getInt(json, "reunits")
        JsonHelper.getInt(json, "r_count")
        JsonHelper.getInt(json, "share")
        JsonHelper.getInt(json, "abt")
        JsonHelper.getBoolean(json, "anon")
        JsonHelper.getBoolean(json, "optout")
        // The "uc" flag goes through the shared check below, so the constructor and tests use the
        // same rule.
        isUcFlagSet(json)
        JsonHelper.getBooleanOr(json, "pc", false)
        JsonHelper.getInt(json, "ppr")
        JsonHelper.getInt(json, "val")
        JsonHelper.getBoolean(json, "eb")
        JsonHelper.getStringOrEmpty(json, "desc")
        JsonHelper.getLongOr(json, "lsn", 0L)
        JsonHelper.getStringOrEmpty(json, "lpgn")
        JsonHelper.getStringOrEmpty(json, "lpg")
        JsonHelper.getLongOr(json, "pbts", 0L)
        JsonHelper.getLongOr(json, "sbts", 0L)
        JsonHelper.getBoolean(json, "news")
        JsonHelper.getInt(json, "nfg")
        JsonHelper.getInt(json, "nfr")
        JsonHelper.getBoolean(json, "user_follows_other")
        JsonHelper.getBoolean(json, "other_follows_user")
        JsonHelper.getLongOr(json, "ts", 0L)
        // The two count keys use -1 as their fallback, not 0, which keeps an absent count apart
        // from a real zero.
        JsonHelper.getIntOr(json, "b_count", -1)
        JsonHelper.getIntOr(json, "c_count", -1)
        JsonHelper.getInt(json, "gems")
        JsonHelper.getInt(json, "tge")
        JsonHelper.getStringOrEmpty(json, "loyalty")
        JsonHelper.getBoolean(json, "hide_lf")
    }

    /**
     * Reads "uc" first as a string with fallback "false", and any other string makes it true. When
     * the string reads "false", it uses the boolean read, whose fallback is false. For example, a
     * "uc" of "1" returns true through the string test alone.
     */
    @VisibleForTesting
    fun isUcFlagSet(jsonUser: JSONObject?) = JsonHelper.getStringOr(jsonUser, "uc", "false") != "false" || JsonHelper.getBooleanOr(jsonUser, "uc", false)


}
