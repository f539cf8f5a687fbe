/*
 * Checks that Game, Campaign, BaseUser's uc flag and ParamMap are built from JSON, including
 * values of the wrong type, missing keys and null input, which must give defaults rather than
 * throw.
 */
package com.brinetia.common

import campaigns.Campaign
import com.brinetia.common.model.models.game.Game
import com.brinetia.common.model.models.user.BaseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import params.ParamMap

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    @Test
    fun gameIsBuiltFromJsonWithItsCampaign() {
        // Among the images, entries reading undefined, whether bare or inside a path, are dropped
        // and the rest keep their order.
        val game = Game(JSONObject("""{"oid": "discoverweekly_7", "dw": 1, "kp": 1, "uts": "soon", "tz": "-1",
            "imgList": ["a.png", "undefined", "img/undefined.png", "b.png"],
            "camp": {"pid": "p", "camp_id": "c1", "title": "T", "type": "boost", "mod": 1.5, "start": 10, "sortValue": "x"}}"""))
        assertEquals("discoverweekly_7", game.offerId)
        assertTrue(game.isDiscover)
        assertEquals(listOf("a.png", "b.png"), game.imgList)
        // Missing keys default to an empty explanation and an end of 0; start is read as a Long,
        // and the flag passed in is kept.
        val camp = Campaign(JSONObject("""{"pid": "p", "camp_id": "c1", "title": "T", "type": "boost", "mod": 1.5, "start": 10}"""), true)
        assertEquals(listOf("p", "c1", "T", "", "boost", 1.5, 10L, 0L, true), listOf(camp.pid, camp.campID, camp.campTitle,
            camp.campExplanation, camp.type, camp.mod, camp.start, camp.end, camp.flag))

        // A dw of 2 is not a discover game, and an imgList string or a numeric camp must not make
        // construction throw.
        assertFalse(Game(JSONObject("""{"dw": 2, "imgList": "none", "camp": 5}""")).isDiscover)
        val empty = Game(null)
        assertEquals(listOf("", false, emptyList<String>()), listOf(empty.offerId, empty.isDiscover, empty.imgList))
    }

    @Test
    fun userUcFlagIsSetByTrueOrAnyTextButFalse() {
        // A malformed birth date and a countries list with a non-string entry must not stop the
        // user being built.
        val user = BaseUser(JSONObject("""{"uid": "u1", "bd": "not a date", "countries": ["JP", 3], "uc": true}"""))
        // isUcFlagSet reads the JSON it is given, not the user's own.
        fun uc(json: String) = user.isUcFlagSet(JSONObject(json))
        assertTrue(uc("""{"uc": true}"""))
        // Any non-empty text counts as set, just as true does; false, an empty string, a missing
        // key and null do not.
        assertTrue(uc("""{"uc": "1"}"""))
        assertFalse(uc("""{"uc": false}"""))
        assertFalse(uc("""{"uc": ""}"""))
        assertFalse(uc("{}"))
        assertFalse(user.isUcFlagSet(null))
    }

    @Test
    fun paramMapKeepsEachFeatureObjectWithItsParams() {
        // Feature entries can be objects or JSON text; an entry that is neither, such as the
        // number 5, is left out of the map.
        val features = ParamMap(JSONObject("""{
            "progress_bar": {"is_enabled": true, "params": {"style": "card", "on": true, "n": 2}},
            "video_milestone": {"is_enabled": false},
            "age_disclaimer": "{\"is_enabled\": true}",
            "broken": 5}"""))
        assertEquals(setOf("progress_bar", "video_milestone", "age_disclaimer"), features.map.keys)

        val bar = features.map.getValue("progress_bar")
        // A missing string param reads as an empty string, and a missing boolean gives false
        // unless another default is passed.
        assertEquals(listOf(true, "card", true, false, true, ""), listOf(bar.enabled, bar.getParamString("style"),
            bar.getParamBoolean("on"), bar.getParamBoolean("missing"), bar.getParamBoolean("missing", true), bar.getParamString("missing")))
        assertFalse(features.map.getValue("video_milestone").enabled)
        // A feature without params still gets an empty params object.
        assertEquals(0, features.map.getValue("video_milestone").params.length())
        assertTrue(features.map.getValue("age_disclaimer").enabled)

        // The map's json can be parsed back to the same features.
        val rebuilt = ParamMap(JSONObject(features.json))
        assertEquals(features.map.keys, rebuilt.map.keys)
        assertEquals(emptyMap<String, Any>(), ParamMap(null).map)
    }
}
