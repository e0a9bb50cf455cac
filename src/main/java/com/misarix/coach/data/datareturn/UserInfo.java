/*
 * Holds a user's profile and converts it to and from JSON. init reads the fields from the "user"
 * object inside the inherited infobean once the base class has parsed the reply. getJSONStr writes
 * them back under the same keys, nested as {"infobean":{"user":{...}}}, so its output has the
 * shape init reads. Missing numeric keys become 0 through the org.json opt getters.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datainfo.SportProInfo;
import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends RetData {

	/**
	 * Set only by the constructor or the caller; init never reads it, while getJSONStr writes it
	 * out.
	 */
	public int logintype;
	public int userid;
	public int sex;

	public int citycode;
	public String tel = "";
	public String token = "";
	public String username = "";
	public String img = "";
	public String content = "";
	public String signature = "";
	public String cpv = "";
	public String ev = "";
	public String integral = "";
	public String cityname = "";
	public long birth;
	public String nickname = "";
	public int ismeet;
	public String useraddress = "";
	public long workagedate;

	
	/**
	 * Neither init nor getJSONStr touches this list, so it stays empty unless filled elsewhere.
	 */
	public ArrayList<SportProInfo> pros = new ArrayList<>();

	public UserInfo() {

	}

	public UserInfo(int logintype) {
		this.logintype = logintype;
	}

	@Override
	public void init(String data) throws JSONException {
		super.init(data);
		// Nothing is read when infobean is null after super.init, so every field keeps its prior
		// value.
		if (infobean != null) {
			JSONObject juser = infobean.getJSONObject("user");
			if (juser != null) {
				userid = juser.optInt("userid");
				sex = juser.optInt("sex");
				// The JSON key is "city", not "citycode"; getJSONStr writes the same key back.
				citycode = juser.optInt("city");
				tel = StrUtil.optJSONString(juser, "tel");
				token = StrUtil.optJSONString(juser, "token");
				username = StrUtil.optJSONString(juser, "username");
				img = StrUtil.optJSONString(juser, "img");
				content = StrUtil.optJSONString(juser, "content");
				cpv = StrUtil.optJSONString(juser, "cpv");
				ev = StrUtil.optJSONString(juser, "ev");
				integral = StrUtil.optJSONString(juser, "integral");
				birth = juser.optLong("birthday");
				signature = StrUtil.optJSONString(juser, "signature");
				cityname = StrUtil.optJSONString(juser, "cityname");
				ismeet = juser.optInt("ismeet");
				nickname = StrUtil.optJSONString(juser, "nickname");
				useraddress = StrUtil.optJSONString(juser, "useraddress");
				// Note the key spelling "workageDate"; birth likewise maps to "birthday".
				workagedate = juser.optLong("workageDate");
			}
		}
	}

	public String getJSONStr() {
		JSONObject juser = new JSONObject();
		// An exception here skips the remaining puts, but the partial object is still nested and
		// returned.
		try {
			juser.put("logintype", logintype);
			juser.put("cityname", cityname);
			juser.put("userid", userid);
			juser.put("sex", sex);
			juser.put("city", citycode);
			juser.put("tel", tel);
			juser.put("token", token);
			juser.put("username", username);
			juser.put("img", img);
			juser.put("content", content);
			juser.put("birthday", birth);
			juser.put("signature", signature);
			juser.put("cpv", cpv);
			juser.put("ev", ev);
			juser.put("integral", integral);
			juser.put("ismeet", ismeet);
			juser.put("nickname", nickname);
			juser.put("useraddress", useraddress);
			juser.put("workageDate", workagedate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jallMessage = new JSONObject();
		try {
			jallMessage.put("user", juser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jinfobean = new JSONObject();
		try {
			jinfobean.put("infobean", jallMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jinfobean.toString();
	}
}
