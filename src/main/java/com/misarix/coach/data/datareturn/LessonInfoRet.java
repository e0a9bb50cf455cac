/*
 * Treats the whole reply object as one lesson, passing its JSON text to LessonInfo; when infobean
 * is null, lessonInfo stays the empty default.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.LessonInfo;

import org.json.JSONException;

public class LessonInfoRet extends RetData {
    //lessoninfo 	Object 	课程信息
    public LessonInfo lessonInfo = new LessonInfo();

    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {

            if (null != infobean) {
                lessonInfo = new LessonInfo(infobean.toString());
            }
        }
    }
}
