package com.ea.eadp.pushnotification.listeners;

/**
 * The push service's results, on the main thread, each with the HTTP status code and the server's
 * answer (or the error's text). A registration that the server answered, whatever its status
 * below 400, comes as onRegistrationSuccess; no answer, or an error status, as onConnectionError.
 */
public interface IPushListener {
    void onTrackingSuccess(int statusCode, String statusMessage);

    void onRegistrationSuccess(int statusCode, String statusMessage);

    void onGetInAppSuccess(int statusCode, String statusMessage);

    void onConnectionError(int statusCode, String statusMessage);
}
