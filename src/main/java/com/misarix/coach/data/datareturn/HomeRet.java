/*
 * Parses the home screen reply: a list of ADInfo from imgs, a ValidataInfo, a CoachInfo, a
 * validatacontent string and a list of SportProInfo from sporttype. super.init runs first, and
 * nothing is read if infobean is null afterwards.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.ADInfo;
import com.misarix.coach.data.datainfo.CoachInfo;
import com.misarix.coach.data.datainfo.SportProInfo;
import com.misarix.coach.data.datainfo.ValidataInfo;
import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeRet extends RetData {
    //imgs 	array 	首页公告滚动轮播
    //validatainfo 	Object
    //validatacontent 	string
    //coach 	Object  	教练信息
    //sporttype 	array 	学员类别
    public ArrayList<ADInfo> ads = new ArrayList<>();
    /**
     * validataInfo and coachInfo start as empty objects, so readers need no null check when the
     * reply leaves them out.
     */
    public ValidataInfo validataInfo = new ValidataInfo();
    public CoachInfo coachInfo = new CoachInfo();
    public String validatacontent = "";
    public ArrayList<SportProInfo> pros = new ArrayList<>();

    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            validatacontent = StrUtil.optJSONString(infobean, "validatacontent");
            if (!infobean.isNull("imgs")) {
                JSONArray rows = new JSONArray(infobean.getString("imgs"));
                // ads and pros are only appended to, never cleared, so a second init on the same
                // object duplicates their entries.
                for (int i = 0; i < rows.length(); i++) {
                    ADInfo adInfo = new ADInfo(rows.getJSONObject(i).toString());
                    ads.add(adInfo);
                }
            }
            if (!infobean.isNull("validatainfo")) {
                // Replaced only when the key is present and not JSON null; the object's text goes
                // to the constructor.
                validataInfo = new ValidataInfo(infobean.getString("validatainfo"));
            }
            if (!infobean.isNull("coach")) {
                coachInfo = new CoachInfo(infobean.getString("coach"));
            }
            if (!infobean.isNull("sporttype")) {
                JSONArray rows = new JSONArray(infobean.getString("sporttype"));
                for (int i = 0; i < rows.length(); i++) {
                    SportProInfo proInfo = new SportProInfo(rows.getJSONObject(i).toString());
                    pros.add(proInfo);
                }
            }
        }
    }
}
