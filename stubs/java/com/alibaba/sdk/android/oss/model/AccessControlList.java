// Stand-in for the Alibaba OSS SDK's AccessControlList: bucket access levels.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
