/*
 * Stand-in for the UC Gism SDK's event builders (an analytics service, not served here): an event
 * is its name and values, which GismSDK.onEvent logs.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {
    private final Map<String, Object> mEvent = new LinkedHashMap<String, Object>();

    private GismEventBuilder(String name) {
        mEvent.put("event", name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public GismEventBuilder registerType(String registerType) {
        mEvent.put("registerType", registerType);
        return this;
    }

    public GismEventBuilder isRegisterSuccess(boolean isSuccess) {
        mEvent.put("isRegisterSuccess", isSuccess);
        return this;
    }

    public GismEventBuilder payAmount(float payAmount) {
        mEvent.put("payAmount", payAmount);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean isSuccess) {
        mEvent.put("isPaySuccess", isSuccess);
        return this;
    }

    public GismEventBuilder level(int level) {
        mEvent.put("level", level);
        return this;
    }

    /**
     * Here an event is just a map of the values that were set, which GismSDK.onEvent only logs,
     * whereas the Gism SDK reports the event.
     */
    public Map<String, Object> build() {
        return mEvent;
    }
}
