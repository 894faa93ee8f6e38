package com.callalin.ngsm;

import android.app.Activity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the anti-cheat library (NGSM, not served): the members that the platform SDK's
 * NXPNgsm calls. ngsmInit starts it for a game; ngsmRun has it watch a member (npaCode and
 * user) and issues that member's token; GetNgsmToken answers the token of a watched member, or
 * the library's error codes: E5002 before it was started, E5000 for a member it does not watch.
 * Nothing is detected and no native code runs.
 */
public final class Ngsm {
    private static final Ngsm instance = new Ngsm();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private int gameId;

    /** What the library answers to a call: success, a response code (0 for success) and a message. */
    public static final class Response {
        private final int response;
        private final String message;

        Response(int response, String message) {
            this.response = response;
            this.message = message;
        }

        public boolean isSuccess() {
            return response == 0;
        }

        public int getResponse() {
            return response;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface Callback {
        void onResponse(Response response);
    }

    private Ngsm() {
    }

    public static Ngsm getInst() {
        return instance;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    /** A game id above 0 starts the library; the members it watched before are forgotten. */
    public void ngsmInit(Activity activity, int gameId, Callback callback) {
        tokens.clear();
        this.gameId = Math.max(gameId, 0);
        callback.onResponse(this.gameId > 0 ? new Response(0, "initialized") : new Response(1, "invalid game id: " + gameId));
    }

    /** Watches the member and issues its token; a member run again gets a new one. */
    public void ngsmRun(String npaCode, String nexonSN, Callback callback) {
        if (gameId == 0) {
            callback.onResponse(new Response(2, "not initialized"));
            return;
        }
        tokens.put(npaCode + ":" + nexonSN, UUID.randomUUID().toString());
        callback.onResponse(new Response(0, "running"));
    }

    /** No detection runs here, so there is nothing to resume or pause. */
    public void ngsmResume() {
    }

    public void ngsmPause() {
    }

    public String GetNgsmToken(String npaCode, String userId) {
        if (gameId == 0) {
            return "E5002";
        }
        String token = tokens.get(npaCode + ":" + userId);
        return token != null ? token : "E5000";
    }
}
