package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

/**
 * Login-required paged request in which only page is sent.
 */
public class WalletReq extends ReqData {
    public WalletReq(int page) {
        super(true);
        addParam("page",page);
    }
}
