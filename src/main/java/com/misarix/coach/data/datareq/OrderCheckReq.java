/*
 * Builds a login-flagged request carrying a single code string.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class OrderCheckReq extends ReqData {
    public OrderCheckReq(String code) {
        super(true);
        addParam("code",code);
    }
}
