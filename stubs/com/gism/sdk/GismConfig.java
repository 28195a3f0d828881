/*
 * Stand-in for the UC Gism SDK's GismConfig (an analytics service, not served here): keeps the
 * values, which GismSDK.init logs.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    private final String mDescription;

    private GismConfig(String description) {
        mDescription = description;
    }

    /**
     * This stub ignores the application, whereas the Gism SDK's builder takes it for its config.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return mDescription;
    }

    public static class Builder {
        private String mAppId;
        private String mAppName;
        private String mAppChannel;

        public Builder appID(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig("appID=" + mAppId + " appName=" + mAppName + " appChannel=" + mAppChannel);
        }
    }
}
