package com.misarix.coach.data.datainfo;

/**
 * Plain holder with no parsing. lat and lon default to 0.0 until they are set.
 */
public class LocInfo {
    public double lat;//纬度
    public double lon;//经度
    public String address = "";//地址
}
