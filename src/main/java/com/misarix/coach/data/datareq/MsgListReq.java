/*
 * Builds a login-flagged request for one page of messages of a given type.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class MsgListReq  extends ReqData {
    public MsgListReq(int messagetype , int page) {
        super(true);
        addParam("messagetype",messagetype);
        addParam("page",page);
    }
}
