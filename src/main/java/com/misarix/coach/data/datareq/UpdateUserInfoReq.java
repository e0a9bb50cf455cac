/*
 * Builds a login-flagged profile update that sends only the fields the caller fills, so one
 * constructor serves any partial edit; strings and numbers use different tests for "left out".
 */
package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;
import com.misarix.coach.utils.StrUtil;

public class UpdateUserInfoReq extends ReqData {
    /**
     * nickname 	string 	用户昵称
     *                                       img 	string 	头像地址
     *                                       username 	string 	真实名称
     *                                       signature 	string 	签名
     *                                       address 	string 	所在地址
     *                                       sex 	int 	性别 1 男 2 女
     *                                       isment 	int 	是否接受授课邀请 1 是 2 否
     *                                       subject 	string 	从教科目
     *                                       content 	string 	其他
     */
    public UpdateUserInfoReq(String nickname, String img ,String username,String signature ,int citycode ,int areacode, String address, String workagedate , int sex , int isment,String subject ,String content) {
        super(true);
        // Each string goes out only when StrUtil.isEmpty rejects it, so pass null or an empty
        // string to leave that field out.
        if (!StrUtil.isEmpty(nickname)) {
            addParam("nickname",nickname);
        }
        if (!StrUtil.isEmpty(img)) {
            addParam("img",img);
        }
        if (!StrUtil.isEmpty(username)) {
            addParam("username",username);
        }
        if (!StrUtil.isEmpty(signature)) {
            addParam("signature",signature);
        }
        if (!StrUtil.isEmpty(address)) {
            addParam("address",address);
        }
        // workagedate is sent as the raw string, not converted with StrUtil.getTimestamp the way
        // LessonCreateReq converts its dates.
        if (!StrUtil.isEmpty(workagedate)) {
            addParam("workagedate",workagedate);
        }
        // Numbers use a sign test instead: any negative value leaves the field out while 0 is
        // still sent; e.g. sex = -1 with isment = 1 sends isment only.
        if (citycode>=0) {
            addParam("citycode",citycode);
        }
        if (areacode>=0) {
            addParam("areacode",areacode);
        }
        if (sex>=0) {
            addParam("sex",sex);
        }
        if (isment>=0) {
            addParam("isment",isment);
        }
        if (!StrUtil.isEmpty(subject)) {
            addParam("subject",subject);
        }
        if (!StrUtil.isEmpty(content)) {
            addParam("content",content);
        }
    }
}
