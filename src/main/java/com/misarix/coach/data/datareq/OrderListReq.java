/*
 * Builds a login-flagged request for one page of orders with a given status.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class OrderListReq extends ReqData {
    public OrderListReq(int status , int page) {
        super(true);
        addParam("status",status);
        addParam("page",page);
    }
}
