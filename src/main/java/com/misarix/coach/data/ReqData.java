/*
 * Builds the encoded request body: the constructors fill jObj_params with app and device fields,
 * subclasses add their own through addParam, and getParamString wraps everything up.
 */
package com.misarix.coach.data;

import android.os.Build;

import com.misarix.coach.MyApplication;
import com.misarix.coach.utils.Base64Util;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqData {

	protected JSONObject jObj = new JSONObject();
	protected JSONObject jObj_params = new JSONObject();

	public int arg1;

	protected ReqData() {
		try {
			jObj_params.put("version", MyApplication.getInstance().getVersionName());
			jObj_params.put("type", 0);
			jObj_params.put("datamode", 0);
			jObj_params.put("model", Build.MODEL);
			jObj_params.put("usertype", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When true, also sends the logged-in user's tel, token and logintype, so MyApplication's
	 * userInfo must be set first.
	 */
	protected ReqData(boolean param_Tel_Token) {
		this();

		if (param_Tel_Token) {
			try {
				jObj_params.put("tel", MyApplication.getInstance().userInfo.tel);
				jObj_params.put("token", MyApplication.getInstance().userInfo.token);
				jObj_params.put("logintype", MyApplication.getInstance().userInfo.logintype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void addParam(String key, Object o) {
		try {
			jObj_params.put(key, o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Base64 of the params JSON goes under "params" with its MD5 under "token", and that
	 * envelope is Base64-encoded again; put replaces keys, so repeated calls give the same layout.
	 */
	public String getParamString() {
		LOG.D("param=" + jObj_params.toString());
		String params = Base64Util.encode(jObj_params.toString().getBytes());
		try {
			jObj.put("params", params);
			jObj.put("token", MD5Util.getMD5(params.getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Base64Util.encode(jObj.toString().getBytes());
	}
}
