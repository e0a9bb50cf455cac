/*
 * Builds one advertisement entry from JSON text, copying openType, content, openParam and img into
 * public fields that callers read directly. Malformed text throws JSONException from the
 * constructor.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ADInfo {
    public int opentype;//广告类型. 1: webview广告; 2.infomainlist会根据 orderformflag（如果有）传去获取列表; 3: “4-燃烧卡路里” ;4: “5-消耗热量” ;7: “2-seemylessons”;8: “3-身材类型测试” ;9: “1-人型图”
    public String content = "";//文案
    public String openparam = "";//参数 webview广告-open url
    public String img = "";//图片

    public ADInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        // optInt yields 0 when openType is absent or not numeric, so callers see 0 rather than an
        // exception.
        opentype = jsonObject.optInt("openType");
        content = StrUtil.optJSONString(jsonObject, "content");
        openparam = StrUtil.optJSONString(jsonObject, "openParam");
        img = StrUtil.optJSONString(jsonObject, "img");
    }
}
