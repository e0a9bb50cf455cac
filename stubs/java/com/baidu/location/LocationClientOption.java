// Stand-in for the Baidu location SDK's LocationClientOption: the scan span and whether fixes
// carry an address.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    /** Milliseconds between fixes; 0 or less gives a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
