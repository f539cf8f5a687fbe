/*
 * Holds one campaign's fields as an immutable, Serializable value and can build it from a JSON
 * object, reading each field by key through JsonHelper while the flag comes from the caller, not
 * the JSON.
 */
package campaigns

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class Campaign(val pid: String, val campID: String, val campTitle: String, val campExplanation: String, val type: String, val mod: Double, val start: Long, val end: Long, val sortValue: Float, val flag: Boolean): Serializable {
    /**
     * Missing start or end values fall back to 0, and sortValue is read as a Double and narrowed
     * to Float.
     */
    constructor(jsonCampaign: JSONObject, flag: Boolean): this(
        JsonHelper.getStringOr(jsonCampaign, "pid"),
        JsonHelper.getStringOr(jsonCampaign, "camp_id"),
        JsonHelper.getStringOr(jsonCampaign, "title"),
        JsonHelper.getStringOr(jsonCampaign, "explanation"),
        JsonHelper.getStringOr(jsonCampaign, "type"),
        JsonHelper.getDouble(jsonCampaign, "mod"),
        JsonHelper.getLongOr(jsonCampaign, "start", 0),
        JsonHelper.getLongOr(jsonCampaign, "end", 0),
        JsonHelper.getDouble(jsonCampaign, "sortValue").toFloat(),
        flag
    )


}
