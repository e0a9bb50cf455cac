/*
 * Parses the message array of the reply into MsgInfo objects, one per element, kept in array
 * order.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.MsgInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgListRet extends RetData {
    //message 	array 	消息列表
    public ArrayList<MsgInfo> msgs = new ArrayList<>();

    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            // A missing or JSON-null message key leaves msgs empty; repeated init calls append
            // rather than replace.
            if (!infobean.isNull("message")) {
                JSONArray rows = new JSONArray(infobean.getString("message"));
                for (int i = 0; i < rows.length(); i++) {
                    MsgInfo info = new MsgInfo(rows.getJSONObject(i).toString());
                    msgs.add(info);
                }
            }
        }
    }
}
