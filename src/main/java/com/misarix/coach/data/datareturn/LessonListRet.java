/*
 * Parses the course array of the reply into LessonInfo objects, one per element, kept in array
 * order.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.LessonInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LessonListRet  extends  RetData {
    //course 	array 	课程列表
    public  ArrayList<LessonInfo> lessons = new ArrayList<>();



    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean){
            // A missing or JSON-null course key leaves lessons empty; repeated init calls append
            // rather than replace.
            if (!infobean.isNull("course")){
                JSONArray rows = new JSONArray(infobean.getString("course"));
                for (int i = 0; i < rows.length(); i++) {
                    LessonInfo info = new LessonInfo(rows.getJSONObject(i).toString());
                    lessons.add(info);
                }
            }
        }
    }
}
