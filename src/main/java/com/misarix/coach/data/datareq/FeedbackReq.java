/*
 * Builds a login-flagged request carrying the feedback text as content.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class FeedbackReq extends ReqData {
    public FeedbackReq(String content) {
        super(true);
        addParam("content",content);
    }
}
