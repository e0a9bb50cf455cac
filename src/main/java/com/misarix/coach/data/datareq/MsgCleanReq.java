/*
 * Builds a login-flagged request that names one message by both its type and its id.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class MsgCleanReq extends ReqData {
    public MsgCleanReq(int messagetype ,int messageid) {
        super(true);
        addParam("messagetype",messagetype);
        addParam("messageid",messageid);
    }
}
