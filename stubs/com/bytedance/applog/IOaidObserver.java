/*
 * Stand-in for the Toutiao AppLog SDK's OAID observer (an analytics service, not served here).
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    /** The device's OAID; this stand-in has none to give. */
    class Oaid {
    }
}
