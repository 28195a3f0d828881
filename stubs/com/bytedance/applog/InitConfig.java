/*
 * Stand-in for the Toutiao AppLog SDK's InitConfig (an analytics service, not served here): keeps
 * the values, which AppLog.init logs.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String mAid;
    private final String mChannel;
    private String mAppName;
    private int mUriConfig;
    private boolean mEnablePlay;
    private boolean mAutoStart;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    /**
     * These setters only store values for toString in this stub, whereas the AppLog SDK applies
     * them when it starts.
     */
    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    @Override
    public String toString() {
        return "aid=" + mAid + " channel=" + mChannel + " appName=" + mAppName + " uriConfig=" + mUriConfig
                + " enablePlay=" + mEnablePlay + " autoStart=" + mAutoStart;
    }
}
