/*
 * Reads app version details from the "version" object of the inherited infobean. optJSONObject
 * yields null when that key is absent, so every field keeps its default of 0 or an empty string.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoRet extends RetData {

	public int appversion;
	public String appname="";
	public int isforce;
	public String content="";
	public String url="";
	public long filelength;
	
	@Override
	public void init(String data) throws JSONException {
		super.init(data);
		if(infobean != null){
			JSONObject jinfo = infobean.optJSONObject("version");
			if(jinfo != null){
				appversion = jinfo.optInt("appversion");
				// isforce is kept as a raw int; no meaning is applied to it here.
				isforce = jinfo.optInt("isforce");
				filelength = jinfo.optLong("filelength");
				appname = StrUtil.optJSONString(jinfo, "appname");
				content = StrUtil.optJSONString(jinfo, "content");
				url = StrUtil.optJSONString(jinfo, "url");
			}
			
		}
	}
}
