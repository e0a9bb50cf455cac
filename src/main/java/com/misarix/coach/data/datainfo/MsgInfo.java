/*
 * Parses one message record from JSON into fields named after its keys; missing numbers become 0
 * and malformed text throws JSONException.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfo {
    public int messagetype;//消息类型
    public int messageid;//消息ID
    public long createtime;//创建时间 时间戳
    public int issee;//是否查看
    public String img = "";//图片
    public String messagename = "";//名字
    public String content = "";//内容

    public MsgInfo(String json) throws JSONException {
        final JSONObject json_jeff = new JSONObject(json);
        img = StrUtil.optJSONString(json_jeff, "img");
        messagename = StrUtil.optJSONString(json_jeff, "messagename");
        content = StrUtil.optJSONString(json_jeff, "content");
        issee = json_jeff.optInt("issee");
        messagetype = json_jeff.optInt("messagetype");
        messageid = json_jeff.optInt("messageid");
        // optLong keeps a timestamp beyond int range intact; an absent value gives 0.
        createtime = json_jeff.optLong("createtime");
    }
}
