/*
 * Builds a login-flagged request that carries the bank account, the bank address and the bank id
 * as its three params.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class BindCardReq  extends ReqData {
    public BindCardReq(String account , String bankaddress ,int bankid ) {
        super(true);
        addParam("account",account);
        addParam("bankaddress",bankaddress);
        addParam("bankid",bankid);
    }
}
