// Stand-in for the Alibaba OSS SDK's AuthenticationType: ORIGIN_AKSK signs requests locally.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
