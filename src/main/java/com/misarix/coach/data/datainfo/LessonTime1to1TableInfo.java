/*
 * Builds an hour's booking row from JSON: the hour plus seven prices under keys "0" to "6", stored
 * in hs as "h0" to "h6".
 */
package com.misarix.coach.data.datainfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 预约课程表 */
public class LessonTime1to1TableInfo {
    public int hour;
    public HashMap<String, TimeHalfInfo> hs = new HashMap<String, TimeHalfInfo>();

    public LessonTime1to1TableInfo() {}

    public LessonTime1to1TableInfo(String json) throws JSONException {
        final JSONObject json_jeff = new JSONObject(json);
        hour = json_jeff.optInt("hour");
        for (int i = 0; i < 7; i++) {
            // A missing key yields NaN. For example, {"hour":9,"0":80} gives h0 price 80.0 and h1
            // to h6 NaN.
            double d = json_jeff.optDouble("" + i);
            hs.put("h" + i,new TimeHalfInfo(d));
        }
    }
}
