/*
 * Builds a password-change request from phone, code and login type, sending the new password only
 * as its MD5 digest; with no explicit super call, ReqData's no-arg constructor runs.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;
import com.misarix.coach.utils.MD5Util;

public class ChangepwdReq  extends ReqData {
    public ChangepwdReq(String tel , String npwd , String code ,int logintype) {
        addParam("tel",tel);
        addParam("npwd", MD5Util.getMD5(npwd));
        addParam("code",code);
        addParam("logintype",logintype);
    }
}
