/*
 * Reads the certificate details from the first element of the reply's aptitude array into plain
 * fields.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.utils.StrUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateInfoRet extends RetData {

    public String identityno = "";//证件号
    public int  aptitudetype;//证书类型
    public int aptitudeid;//证书编号
    public String content = "";
    public String name = "";
    public String img = "";//证件照



    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            // A missing aptitude key or an empty array leaves every field at its default, empty
            // strings and 0.
            if (!infobean.isNull("aptitude")) {
                JSONArray rows = new JSONArray(infobean.getString("aptitude"));
                // only the first certificate is used
                if (rows.length() > 0) {
                    JSONObject resObj = rows.getJSONObject(0);
                    identityno = StrUtil.optJSONString(resObj, "identityno");
                    // optInt returns 0 when aptitudetype or aptitudeid is absent or cannot be read
                    // as a number.
                    aptitudetype = resObj.optInt("aptitudetype");
                    aptitudeid = resObj.optInt("aptitudeid");
                    content = StrUtil.optJSONString(resObj, "content");
                    name = StrUtil.optJSONString(resObj, "name");
                    img = StrUtil.optJSONString(resObj, "img");
                }
            }
        }
    }
}
