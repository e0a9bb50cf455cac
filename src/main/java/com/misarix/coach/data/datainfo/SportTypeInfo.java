/*
 * Parses a sport category from JSON and turns its children array into SportProInfo objects in
 * array order, so the category's subtypes are ready in pros.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 运动大类 json 里面的children是小类ArrayList<SportProInfo>  */
public class SportTypeInfo {
    public String sportname = "";
    public String img = "";
    public int sporttype;
    public int vieworder;
    public int parentid;
    public ArrayList<SportProInfo> pros = new ArrayList<SportProInfo>();

    public SportTypeInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        parentid = jsonObject.optInt("parentid");
        sporttype = jsonObject.optInt("sporttype");
        vieworder = jsonObject.optInt("vieworder");

        img = StrUtil.optJSONString(jsonObject, "img");
        sportname = StrUtil.optJSONString(jsonObject, "sportname");

        // A missing or null children key leaves pros empty. A non-object element makes
        // getJSONObject throw JSONException, aborting the whole parse.
        if(!jsonObject.isNull("children")) {
            JSONArray proJa = new JSONArray(jsonObject.getString("children"));
            for (int i = 0; i < proJa.length(); i++) {
                JSONObject proJO = proJa.getJSONObject(i);
                SportProInfo proInfo = new SportProInfo(proJO.toString());
                pros.add(proInfo);
            }
        }
    }
}
