/*
 * Builds a Room entity for a game from a JSON object, reading each key through JsonHelper inside
 * the init block. Its stored properties are the offer id, a discover flag and a filtered list of
 * image URLs. All three are non-null and have no initializers, so the init block must assign each
 * of them, and any new column has to be assigned there as well.
 */
package com.brinetia.common.model.models.game

import androidx.room.ColumnInfo
import androidx.room.Entity

import campaigns.Campaign

import java.io.Serializable
import java.util.TimeZone

import json.JsonHelper

import org.json.JSONObject

@Entity(tableName = "games")
open class Game(jsonGame: JSONObject? = null) : Serializable {

    @ColumnInfo(name = "offerId")
    var offerId: String

    /**
     * True only when the dw key reads as the integer 1; 0, 2 or any other value gives false.
     */
    @ColumnInfo(name = "isDiscover")
    var isDiscover: Boolean

    /**
     * Image URLs from the imgList array, kept in array order, with any entry that contains the
     * text undefined left out.
     */
    @ColumnInfo(name = "imgList")
    var imgList: MutableList<String>

    /**
     * Every non-null property must be set before this block ends. imgList is created first, and
     * the loop further down appends to that same instance.
     */
    init {
        val jsonHelper = JsonHelper

        val pid = jsonHelper.getStringOr(jsonGame,"pid")
        val tit = jsonHelper.getStringOr(jsonGame, "tit")
        val des = jsonHelper.getStringOr(jsonGame, "des")
        val rt = jsonHelper.getDouble(jsonGame,"rt")
        val rtc = jsonHelper.getInt(jsonGame,"rtc")
        val cr = jsonHelper.getDouble(jsonGame,"cr")
        val mlr = jsonHelper.getDouble(jsonGame,"mlr")
        offerId = jsonHelper.getStringOr(jsonGame, "oid")
        val nid = jsonHelper.getStringOr(jsonGame, "nid")
        val sta = jsonHelper.getInt(jsonGame,"sta")
        val cat = jsonHelper.getStringOr(jsonGame, "cat")
        val tcat = jsonHelper.getStringOr(jsonGame, "tcat")
        val rev = jsonHelper.getDouble(jsonGame,"rev")
        val na = jsonHelper.getBoolean(jsonGame,"na")
        val did = jsonHelper.getStringOr(jsonGame, "did")
        val imgUrl = jsonHelper.getStringOrEmpty(jsonGame, "url_img")
        val tgImg_h = jsonHelper.getStringOrEmpty(jsonGame, "tgimg_h")
        val tdImg_h = jsonHelper.getStringOrEmpty(jsonGame, "tdimg_h")
        val tlImg_h = jsonHelper.getStringOrEmpty(jsonGame, "tlimg_h")
        val portImgUrl = jsonHelper.getStringOrEmpty(jsonGame, "port_img")
        val landPortImgUrl = jsonHelper.getStringOrEmpty(jsonGame, "lport_img")
        val fullImgUrl = jsonHelper.getStringOrEmpty(jsonGame, "full_img")
        val videoUrl = jsonHelper.getStringOrEmpty(jsonGame, "vurl")
        val appLink = jsonHelper.getStringOr(jsonGame, "app_link")
        val e_ver = jsonHelper.getInt(jsonGame,"e_ver")
        val clv = jsonHelper.getInt(jsonGame,"clv")
        val cgxp = jsonHelper.getInt(jsonGame,"cgxp")
        val tgxp = jsonHelper.getInt(jsonGame,"tgxp")
        val nlu = jsonHelper.getInt(jsonGame,"nlu")
        val mglv = jsonHelper.getInt(jsonGame,"mglv")
        val fpts = jsonHelper.getLongOr(jsonGame,"fpts", 0)
        val lpl =  jsonHelper.getLongOr(jsonGame, "lpl", 0)
        val um = jsonHelper.getDouble(jsonGame,"um")
        val pxpm = jsonHelper.getDouble(jsonGame, "pxpm")
        val trk = jsonHelper.getStringOr(jsonGame, "trk")
        val imp_trk = jsonHelper.getStringOr(jsonGame, "imp_trk")
        val fe = jsonHelper.getInt(jsonGame, "fe")
        isDiscover = jsonHelper.getInt(jsonGame, "dw") == 1
        val discoverableOfferId = "discoverweekly"

        val isDiscoverable = offerId.contains(discoverableOfferId)
        // Created empty before the loop, so the property is never null even when the array has no
        // entries.
        imgList = mutableListOf<String>()
        val gcgts = jsonHelper.getLongOr(jsonGame, "gcgts", 0)
        val gcts = jsonHelper.getLongOr(jsonGame,"gcts", 0)
        val level = jsonHelper.getIntOr(jsonGame, "min_level", Int.MAX_VALUE)
        val unlockTimestamp = jsonHelper.getLongOr(jsonGame, "comingSoonUnlock", 0)
        val pinUrl = jsonHelper.getStringOrEmpty(jsonGame, "pinurl")
        val pinUrlWebp = jsonHelper.getStringOrEmpty(jsonGame, "pinurlw")
        val minUpdatedRewards = jsonHelper.getInt(jsonGame,"ud")
        val level_i = jsonHelper.getInt(jsonGame,"badge")
        val badges_i = jsonHelper.getInt(jsonGame, "bcount")
        val completedCampaigns = jsonHelper.getInt(jsonGame, "ccount")
        val badges_ts = jsonHelper.getStringOr(jsonGame, "bupdated")
        val achievements = jsonHelper.getInt(jsonGame, "achievements")
        val last_updated = jsonHelper.getInt(jsonGame,"lu")
        val imgs = jsonHelper.getArray(jsonGame, "imgList")
        val len = imgs.length()
        // An empty array skips the loop and leaves imgList empty.
        if (len > 0) {
            for (k in 0 until len) {
                // This is a substring test, so both "undefined" and "img_undefined.png" are
                // skipped; for ["a.png", "undefined"] the list becomes ["a.png"].
                if(!jsonHelper.getStringAt(imgs, k).contains("undefined"))
                    imgList.add(jsonHelper.getStringAt(imgs, k))
            }
        }

        var continuePlayingTimestampQuarantine: Long = 0
        if(jsonHelper.getInt(jsonGame, "kp") == 1) {
            continuePlayingTimestampQuarantine = jsonHelper.getLongOr(jsonGame, "uts", 0)
        }

        val tz = jsonHelper.getStringOr(jsonGame, "tz")
        var offsetTransitionTimestampQuarantine:Long =
            if (tz != "" && tz != "-1") {
                jsonHelper.getInt(jsonGame, "tz").toLong()
            } else {
                TimeZone.getDefault().rawOffset.toLong()
            }

        val unitOrig = jsonHelper.getDouble(jsonGame, "list_points_orig")
        val campJson = jsonHelper.getObject(jsonGame, "camp")
        val camp = campJson?.let { Campaign(it, false) }
    }

}
