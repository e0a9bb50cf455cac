/*
 * Builds a sign-up request from phone, code and login type, sending the password as its MD5 digest
 * rather than as typed.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;
import com.misarix.coach.utils.MD5Util;

public class RegisterReq extends ReqData {
    public RegisterReq(String tel,String pwd,String code,int logintype) {
        super();
        addParam("tel",tel);
        addParam("pwd", MD5Util.getMD5(pwd));
        addParam("code",code);
        addParam("logintype",logintype);
    }
}
