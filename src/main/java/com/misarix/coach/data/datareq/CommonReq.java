/*
 * Sends no params; the ReqData flag, which this class names isNeedLogin, is either left at its
 * default or set by the caller.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class CommonReq  extends ReqData {
    public CommonReq() {
        super();
    }

    public CommonReq(boolean isNeedLogin) {
        super(isNeedLogin);
    }
}
