/*
 * Builds a login request from phone and login type, sending the password as its MD5 digest forced
 * to lowercase rather than as typed.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;
import com.misarix.coach.utils.MD5Util;

public class LoginReq extends ReqData {
    public LoginReq(String tel , String pwd ,int logintype) {
        super();
        addParam("tel",tel);
        addParam("pwd", MD5Util.getMD5(pwd).toLowerCase());
        addParam("logintype",logintype);
    }
}
