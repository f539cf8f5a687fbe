package campaigns

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class Campaign(pid: String, campID: String, campTitle: String, campExplanation: String, type: String, mod: Double, start: Long, end: Long, sortValue: Float, flag: Boolean): Serializable {
    /**
     * Missing "start" or "end" default to 0. The "sortValue" double is narrowed to Float, so it
     * loses precision beyond about seven significant digits.
     */
    constructor(jsonCampaign: JSONObject, flag: Boolean): this(
        JsonHelper.instance.getStringOr(jsonCampaign, "pid"),
        JsonHelper.instance.getStringOr(jsonCampaign, "camp_id"),
        JsonHelper.instance.getStringOr(jsonCampaign, "title"),
        JsonHelper.instance.getStringOr(jsonCampaign, "explanation"),
        JsonHelper.instance.getStringOr(jsonCampaign, "type"),
        JsonHelper.instance.getDouble(jsonCampaign, "mod"),
        JsonHelper.instance.getLongOr(jsonCampaign, "start", 0),
        JsonHelper.instance.getLongOr(jsonCampaign, "end", 0),
        JsonHelper.instance.getDouble(jsonCampaign, "sortValue").toFloat(),
        flag
    )


}
