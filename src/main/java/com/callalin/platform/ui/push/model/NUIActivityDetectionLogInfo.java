package com.callalin.platform.ui.push.model;

/**
 * The activity-detection part of a push's receive log: whether the push waited for a change of the
 * user's activity, when it reached the device (serverToClientTime) and was shown (notificationTime),
 * both "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC, the activities before and after the change, and
 * whether it was shown because the wait timed out.
 */
public class NUIActivityDetectionLogInfo {
    private boolean isActivityDetection;
    private String serverToClientTime = "";
    private String notificationTime = "";
    private String previousActionInfo = "";
    private String afterActionInfo = "";
    private boolean isPushTimeout;

    public NUIActivityDetectionLogInfo() {
    }

    public NUIActivityDetectionLogInfo(boolean isActivityDetection, String serverToClientTime) {
        this.isActivityDetection = isActivityDetection;
        this.serverToClientTime = serverToClientTime;
    }

    public boolean isActivityDetection() {
        return isActivityDetection;
    }

    public String getServerToClientTime() {
        return serverToClientTime;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setPreviousActionInfo(String previousActionInfo) {
        this.previousActionInfo = previousActionInfo;
    }

    public void setAfterActionInfo(String afterActionInfo) {
        this.afterActionInfo = afterActionInfo;
    }

    /** The change the push waited for, "<before>-><after>"; empty for a push that did not wait. */
    public String getActionInfo() {
        return isActivityDetection ? previousActionInfo + "->" + afterActionInfo : "";
    }

    public boolean isPushTimeout() {
        return isPushTimeout;
    }

    public void setPushTimeout(boolean pushTimeout) {
        isPushTimeout = pushTimeout;
    }
}
