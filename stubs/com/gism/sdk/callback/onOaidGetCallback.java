/*
 * Stand-in for the UC Gism SDK's OAID callback (an analytics service, not served here).
 */
package com.gism.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
