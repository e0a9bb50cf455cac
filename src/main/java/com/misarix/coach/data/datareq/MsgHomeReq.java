/*
 * A login-flagged request that carries no params at all.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class MsgHomeReq extends ReqData {
    public MsgHomeReq() {
        super(true);
    }
}
