package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.CityInfo;
import com.misarix.coach.data.datainfo.SportTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses two lists from the reply, cities into CityInfo and sport types into SportTypeInfo, each
 * element handed to its constructor as its JSON text.
 */
public class CommenRet extends RetData {
    //city 	array 	城市列表
    public ArrayList<CityInfo> cities = new ArrayList<>();
    //sporttype 	array 	运动项目
    public ArrayList<SportTypeInfo> types = new ArrayList<>();


    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            // Each key is checked on its own, so a reply that has only city or only sporttype
            // still fills that one list.
            if (!infobean.isNull("city")) {
                JSONArray rows = new JSONArray(infobean.getString("city"));
                // Lists are never cleared, so calling init again on the same object appends a
                // second copy of every entry.
                for (int i = 0; i < rows.length(); i++) {
                    CityInfo cityInfo = new CityInfo(rows.getJSONObject(i).toString());
                    cities.add(cityInfo);
                }
            }
            if (!infobean.isNull("sporttype")) {
                JSONArray rows = new JSONArray(infobean.getString("sporttype"));
                for (int i = 0; i < rows.length(); i++) {
                    SportTypeInfo info = new SportTypeInfo(rows.getJSONObject(i).toString());
                    types.add(info);
                }
            }
        }
    }
}
