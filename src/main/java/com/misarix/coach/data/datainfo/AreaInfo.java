/*
 * Parses one area's JSON object text into a numeric city code and a name; CityInfo builds one of
 * these per arealist element.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo {
    public int citycode;
    public String cityname = "";

    public AreaInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        // An absent citycode leaves 0.
        citycode = jsonObject.optInt("citycode");
        cityname = StrUtil.optJSONString(jsonObject, "cityname");
    }
}
