/*
 * Builds a login-flagged request whose only param is one account id.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class CashReq  extends ReqData {
    public CashReq(int accountid) {
        super(true);
        addParam("accountid",accountid);
    }
}
