/*
 * Builds a login-flagged request that names one transaction by its id.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class OrderInfoReq extends ReqData {
    public OrderInfoReq(int transactionid) {
        super(true);
        addParam("transactionid",transactionid);
    }
}
