/*
 * Builds a login-flagged request that asks for a single course by its id.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class LessonInfoReq extends ReqData {
    public LessonInfoReq(int courseid) {
        super(true);
        addParam("courseid",courseid);
    }
}
