/*
 * Builds a request with ReqData's no-arg setup, carrying only the phone number.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class GetvalcodeReq  extends ReqData {
    public GetvalcodeReq(String tel) {
        super();
        addParam("tel",tel);
    }
}
