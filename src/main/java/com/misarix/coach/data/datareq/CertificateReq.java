/*
 * Packs name, identity number, certificate type and image into one JSONObject, sent as the single
 * aptitude param of a login-flagged request.
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateReq  extends ReqData {
    public CertificateReq(String name , String identityno ,int aptitudetype , String img ) {
        super(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",name);
            jsonObject.put("identityno",identityno);
            jsonObject.put("aptitudetype",aptitudetype);
            jsonObject.put("img",img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addParam("aptitude",jsonObject);
    }
}
