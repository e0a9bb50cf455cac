/*
 * Parses a validation response into four ints and four strings from keys info1 to info4 and
 * infoString1 to infoString4; absent ints become 0.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**碎片计划验证返回*/
public class ValidataInfo {
    public int info1;
    public int info2;
    public int info3;
    public int info4;
    public String infostring1 = "";
    public String infostring2 = "";
    public String infostring3 = "";
    public String infostring4 = "";

    public ValidataInfo() {}

    public ValidataInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        info1 = jsonObject.optInt("info1");
        info2 = jsonObject.optInt("info2");
        info3 = jsonObject.optInt("info3");
        info4 = jsonObject.optInt("info4");
        // The string keys use a capital S, unlike the lowercase field names, so only keys spelled
        // like infoString1 are picked up.
        infostring1 = StrUtil.optJSONString(jsonObject, "infoString1");
        infostring2 = StrUtil.optJSONString(jsonObject, "infoString2");
        infostring3 = StrUtil.optJSONString(jsonObject, "infoString3");
        infostring4 = StrUtil.optJSONString(jsonObject, "infoString4");

    }
}
