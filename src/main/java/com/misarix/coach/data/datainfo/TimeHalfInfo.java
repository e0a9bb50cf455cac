package com.misarix.coach.data.datainfo;

/** 一小时的 预约课程表的半小时的信息 */
public class TimeHalfInfo {
    public int time_int;//具体哪个半小时
    public double price;//价格
    public boolean isCheck = false;//是否被选

    public TimeHalfInfo() {}

    /**
     * Sets only price; time_int stays 0 and isCheck false until callers assign them.
     */
    public TimeHalfInfo(double price) {
        this.price = price;
    }
}
