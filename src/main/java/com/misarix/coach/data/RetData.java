/*
 * Base for parsed replies; init fills the fields from a JSON string.
 */
package com.misarix.coach.data;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RetData {

	public REQCODE reqCode;

	public int code;
	public int status;
	public String message;
	protected JSONObject infobean;

	public int arg1;

	public RetData() {
		message = "";
	}

	/**
	 * Throws JSONException when info is not a JSON object; a missing code or status reads as 0,
	 * and a missing or non-object infobean is left null.
	 */
	public void init(String info) throws JSONException {
		JSONObject json = new JSONObject(info);
		code = json.optInt("code");
		status = json.optInt("status");
		message = StrUtil.optJSONString(json, "message");
		infobean = json.optJSONObject("infobean");
	}
}
