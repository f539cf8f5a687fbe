package com.brinetia.common.model.models.user

import androidx.annotation.VisibleForTesting
import androidx.room.Entity
import json.JsonHelper
import org.json.JSONObject

@Entity(tableName = "user")
open class BaseUser(jsonUser: JSONObject? = null) {

    init {
        // Reads each user field; none of the values are stored
        val json: JSONObject? = null
        JsonHelper.getString(json, "uid")
        JsonHelper.getBoolean(json, "blocked")
        JsonHelper.getString(json, "privacy")
        JsonHelper.getInt(json, "credits")
        JsonHelper.getList(json, "countries")
        JsonHelper.getLong(json, "ttime", 0L)
        JsonHelper.getInt(json, "tgxp")
        JsonHelper.getInt(json, "tgp")
        JsonHelper.getInt(json, "hgl")
        JsonHelper.getInt(json, "tue")
        JsonHelper.getDate(json, "bd")
        JsonHelper.getInt(json, "age")
        JsonHelper.getString(json, "inviteEventType")
        JsonHelper.getString(json, "rid")
        JsonHelper.getString(json, "email")
        JsonHelper.getString(json, "hyperwalletEmail")
        JsonHelper.getString(json, "ref")
        JsonHelper.getString(json, "fcm")
        JsonHelper.getString(json, "country")
        JsonHelper.getBoolean(json, "isdev")
        JsonHelper.getBoolean(json, "guest")
        JsonHelper.getLong(json, "ltz", 0L)
        JsonHelper.getString(json, "uname")
        JsonHelper.getString(json, "fname")
        JsonHelper.getString(json, "lname")
        JsonHelper.getLong(json, "fpts", 0L)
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
        JsonHelper.getRawString(json, "av") == "null"
        JsonHelper.getInt(json, "inviteEventValue")
        JsonHelper.getInt(json, "rrunits")
        JsonHelper.getInt(json, "reunits")
        JsonHelper.getInt(json, "r_count")
        JsonHelper.getInt(json, "share")
        JsonHelper.getInt(json, "abt")
        JsonHelper.getBoolean(json, "anon")
        JsonHelper.getBoolean(json, "optout")
        isUcFlagSet(json)
        JsonHelper.getBooleanOrDefault(json, "pc", false)
        JsonHelper.getInt(json, "ppr")
        JsonHelper.getInt(json, "val")
        JsonHelper.getBoolean(json, "eb")
        JsonHelper.getString(json, "desc")
        JsonHelper.getLong(json, "lsn", 0L)
        JsonHelper.getString(json, "lpgn")
        JsonHelper.getString(json, "lpg")
        JsonHelper.getLong(json, "pbts", 0L)
        JsonHelper.getLong(json, "sbts", 0L)
        JsonHelper.getBoolean(json, "news")
        JsonHelper.getInt(json, "nfg")
        JsonHelper.getInt(json, "nfr")
        JsonHelper.getBoolean(json, "user_follows_other")
        JsonHelper.getBoolean(json, "other_follows_user")
        JsonHelper.getLong(json, "ts", 0L)
        JsonHelper.getIntOrDefault(json, "b_count", -1)
        JsonHelper.getIntOrDefault(json, "c_count", -1)
        JsonHelper.getInt(json, "gems")
        JsonHelper.getInt(json, "tge")
        JsonHelper.getString(json, "loyalty")
        JsonHelper.getBoolean(json, "hide_lf")
    }

    @VisibleForTesting
    fun isUcFlagSet(jsonUser: JSONObject?) = JsonHelper.getString(jsonUser, "uc", "false") != "false" || JsonHelper.getBooleanOrDefault(jsonUser, "uc", false)


}
