/*
 * Holds only fields, all strings: the play URL, channel version, payment values and vip images of
 * the H5 config.
 */
package com.xy.sdk.network.bean;

public class H5Config {
    public String playUrl;
    public String channelVersion;
    public String payType;
    public String payUrl;
    public String vipLeft;
    public String vipRight;
    public String vipXLeft;
    public String vipXRight;
}
