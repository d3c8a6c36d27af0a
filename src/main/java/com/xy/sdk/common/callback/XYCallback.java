/*
 * Reports the outcome of the SDK's asynchronous steps as a status code plus a payload.
 */
package com.xy.sdk.common.callback;

public interface XYCallback {
    void onSuccess(int code, Object data);
}
