/*
 * Declares the push SDK contract: a name, the push token, a lifecycle State, the underlying
 * PushSdkInterface, and initApp taking a Context and a foreground flag.
 */
package com.ea.nimble;

import android.content.Context;

import com.ea.games.pushsdk.PushSdkInterface;

public interface INimblePushSdk {

    enum State {
        NONE,
        INITING,
        INITED,
        DESTROYING,
        DESTROYED
    }

    /**
     * State and Result here are separate types from the same-named ones in INimbleGameSdk, so
     * values of one cannot be passed where the other is expected.
     */
    class Result {
        public enum Code {
            SUCCEED, FAILED, ERROR
        }

        private Code code;
        private String reason;

        public Result(Code code) {
            this.code = code;
            this.reason = "";
        }

        public Result(Code code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public Code getCode() {
            return code;
        }

        public void setCode(Code code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

    }

    public String getName();

    public String getPushToken();

    public State getState();

    public PushSdkInterface getSdk();

    public void initApp(Context context, boolean isForeground);

}
