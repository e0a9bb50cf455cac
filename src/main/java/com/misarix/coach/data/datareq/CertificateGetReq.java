/*
 * Builds a login-flagged request that sends one certificate type as aptitudetype.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

public class CertificateGetReq  extends ReqData {
    public CertificateGetReq(int aptitudetype ) {
        super(true);
        addParam("aptitudetype",aptitudetype);
    }
}
