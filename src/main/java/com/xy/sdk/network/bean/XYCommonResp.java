/*
 * Response envelope: an error number as a string and a result of type T.
 */
package com.xy.sdk.network.bean;

public class XYCommonResp<T> {
    public String errNo;
    public T result;
}
