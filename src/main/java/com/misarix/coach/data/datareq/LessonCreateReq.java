package com.misarix.coach.data.datareq;

import com.misarix.coach.data.ReqData;
import com.misarix.coach.utils.StrUtil;

public class LessonCreateReq extends ReqData {

    /**
     * @param courseid       课程id（编辑课程时传递，添加新课不传递）
     * @param coursename     课程名称
     * @param sporttype      项目类别
     * @param starttime      开始日期
     * @param endtime        结束日期
     * @param price          课程价格
     * @param lessonsaddress 课程场地地址
     * @param img            静态图片地址
     * @param maxuser        最大课程人数
     * @param content        课程介绍
     * @param coursetype     课程性质 1正常课程 2 立即定制课程
     */
    public LessonCreateReq(int courseid, String coursename, int sporttype, String starttime, String endtime,
                           String price, String lessonsaddress, String img, String maxuser, String content, int coursetype, String intervals) {
        super(true);
        // Only a positive courseid is sent, so pass 0 for a new course, as the javadoc expects.
        if (courseid > 0) {
            addParam("courseid", courseid);
        }
        addParam("coursename", coursename);
        addParam("sporttype", sporttype);
        // Empty dates are left out; any other value goes through StrUtil.getTimestamp and must be
        // in yyyy-MM-dd form.
        if (!StrUtil.isEmpty(starttime)) {
            addParam("starttime", StrUtil.getTimestamp(starttime, "yyyy-MM-dd"));
        }
        if (!StrUtil.isEmpty(endtime)) {
            addParam("endtime", StrUtil.getTimestamp(endtime, "yyyy-MM-dd"));
        }
        addParam("price", price);
        addParam("lessonsaddress", lessonsaddress);
        addParam("img", img);
        addParam("maxuser", maxuser);
        // Content and intervals are omitted when empty, while the remaining fields are always
        // sent, even if empty.
        if (!StrUtil.isEmpty(content)) {
            addParam("content", content);
        }
        addParam("coursetype", coursetype);
        if (!StrUtil.isEmpty(intervals)) {
            addParam("intervals", intervals);
        }

    }
}
