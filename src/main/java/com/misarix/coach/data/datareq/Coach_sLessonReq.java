/*
 * Builds a login-flagged request carrying only a page number.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class Coach_sLessonReq  extends ReqData {
    public Coach_sLessonReq(int page) {
        super(true);
        addParam("page",page);
    }
}
