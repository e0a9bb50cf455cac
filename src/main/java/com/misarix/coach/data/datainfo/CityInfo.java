/*
 * Holds a city and its areas, built either from a code and name or from JSON whose arealist array
 * becomes AreaInfo objects in array order.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo {
    public int citycode;
    public String cityname = "";
    public ArrayList<AreaInfo> areas = new ArrayList<>();

    public CityInfo(int citycode, String cityname) {
        this.citycode = citycode;
        this.cityname = cityname;
    }

    public CityInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        citycode = jsonObject.optInt("citycode");
        cityname = StrUtil.optJSONString(jsonObject, "cityname");
        // isNull is true for a missing key and for JSON null, so either leaves areas empty.
        if (!jsonObject.isNull("arealist")) {
            JSONArray areaJa = new JSONArray(jsonObject.getString("arealist"));
            for (int i = 0; i < areaJa.length(); i++) {
                // A non-object element makes getJSONObject throw JSONException, aborting the whole
                // constructor.
                JSONObject areaJO = areaJa.getJSONObject(i);
                AreaInfo areaInfo = new AreaInfo(areaJO.toString());
                areas.add(areaInfo);
            }
        }
    }
}
