/*
 * Keeps one shared record of whether this device is registered as trusted for the logged-in
 * account, and opens a web page where the user registers or manages trusted devices. fetchStatus
 * asks NXPTrustedDeviceKt for the status and caches it in deviceStatus together with the session's
 * np token. A session observer drops that cache when the session ends or its token changes.
 * requestStatus reports the status to a listener. showSettings runs one settings flow at a time,
 * guarded by settingListener: it uses the cache or fetches, shows an alert on error, or opens a
 * web dialog whose scheme handlers update the cache, and the flow ends by dispatching a result.
 */
package kr.co.callalin.npaccount.security.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core_ktx.localization.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import com.callalin.core_ktx.service.NXPService;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * <h2>NXPTrustedDevice</h2>
 * 이 클래스는 신뢰할 수 있는 장치/기기에 대한 정보를 처리합니다.<br>
 * 요청/변경시에는 Callback 에서 결과를 받을 수 있습니다.<br>
 *<br>
 */
public class NXPTrustedDevice  {

    /**
     * Returns the single instance. It is created on first access through the holder class, and its
     * constructor registers the session observer.
     */
    public static NXPTrustedDevice getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE exactly once, lazily and
     * thread-safely, the first time getInstance runs.
     */
    private static class LazyHolder {
        private final static NXPTrustedDevice INSTANCE = new NXPTrustedDevice();
    }

    /**
     * Scheme the settings page loads after a device is deleted; its query string carries the
     * deleted device's key and the remaining count.
     */
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    /**
     * Scheme the page loads once the current device has been registered.
     */
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";

    /**
     * Scheme the page loads to ask for the settings dialog to close.
     */
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";
    /**
     * Registered in init; it keeps the cached status tied to the token it was fetched under.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        @Override
        public void onUpdate(NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        // The cache is cleared when the session is gone or its np token differs from the one
        // stored with the status. Example: with a cached token "A" and a session updated to token
        // "B", deviceStatus becomes null, so the next showSettings fetches again instead of
        // reusing the other account's status.
        private void clearCacheIfNeeded(NXToySession nxToySession) {
            if(deviceStatus == null) {
                return;
            }

            if(nxToySession == null) {
                deviceStatus = null;
            } else if(!nxToySession.getNptoken().equals(deviceStatus.getNpToken())) {
                deviceStatus = null;
            }
        }
    };

    /**
     * Resets the per-session state of the singleton: the cached status, the pending settings
     * listener, the string reader, and any open settings dialog.
     */
    private static final NXPFinalizer finalizer = () -> {
        NXPTrustedDevice instance = LazyHolder.INSTANCE;
        instance.deviceStatus = null;
        instance.settingListener = null;
        instance.stringResourceReader = null;

        // The dialog is moved into a local and the field is cleared before dismiss, so the field
        // never points at a dismissed dialog.
        NXPWebDialog settingsDialog = instance.settingsDialog;
        instance.settingsDialog = null;
        if(settingsDialog != null) {
            settingsDialog.dismiss();
        }

        // Re-registers the lifecycle callback so that init runs again on the next
        // onCreateApplication, restoring the string reader and the session observer.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(instance.getApplicationLifecycleCallback());
    };

    //region ApplicationLifecycleCallbacks
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback;

    /**
     * Creates the callback once and reuses it, so the remove call inside it matches the exact
     * object that was added.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks getApplicationLifecycleCallback(){
        if(applicationLifecycleCallback == null){
            applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks(){

                @Override
                public void onCreateApplication(Application application) {
                    ToyLog.dd("NXPTrustedDevice.onCreateApplication()");
                    // Rebuilds the string reader and registers the session observer again.
                    init();

                    // One-shot: the callback unregisters itself after its first run.
                    NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(applicationLifecycleCallback);
                }
            };
        }

        return applicationLifecycleCallback;
    }
    //endregion

    private NXPStringResourceReader stringResourceReader;

    private TrustedDeviceStatus deviceStatus;
    private NXPTrustedDeviceSettingsListener settingListener;
    private NXPWebDialog settingsDialog;
    /**
     * Read by the deletion scheme handler: a remain value of maxDeviceCount - 1 means one slot was
     * freed from a full list.
     */
    private int maxDeviceCount; // 서버 응답의 최대 등록 가능 기기 수

    /**
     * Private, so instances come only from getInstance.
     */
    private NXPTrustedDevice() {
        init();
    }

    /**
     * Must run before any error message is built, because every message is read through
     * stringResourceReader.
     */
    private void init(){
        stringResourceReader = NXToyLocaleManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext());
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }

    /**
     * 현재 기기의 신뢰할수 있는 기기 등록 상태 요청합니다.
     */
    public void requestStatus(NXPTrustedDeviceStatusListener listener) {
        // With no valid session, the listener gets NEED_TO_LOGIN and UNKNOWN status at once,
        // without a server call.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if(session == null) {
            TrustedDeviceError error = TrustedDeviceError.NEED_TO_LOGIN;
            NXPTrustedDeviceStatusResult statusResult = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            statusResult.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(statusResult);
            return;
        }

        // Only main-provider login types are supported; any other type gets GUEST_UNSUPPORTED with
        // UNKNOWN status.
        if(!NXToyLoginType.isMainProviderType(session.getType())) {
            TrustedDeviceError error = TrustedDeviceError.GUEST_UNSUPPORTED;
            NXPTrustedDeviceStatusResult statusResult = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            statusResult.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(statusResult);
            return;
        }

        // From here the listener is called later, from the fetchStatus callback, not before this
        // method returns.
        fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(TrustedDeviceStatus status) {
                NXPTrustedDeviceStatusResult statusResult = new NXPTrustedDeviceStatusResult();
                // Maps the internal type to the public enum by name through valueOf, so the value
                // string must match a public constant name.
                statusResult.result.status = NXPTrustedDeviceStatus.valueOf(status.getType().getValue());

                ToyLog.dd("return Status original:" + status.getType().getValue() + " result:" + statusResult.result.status);

                listener.onResult(statusResult);
            }

            @Override
            public void onFailure(int errorCode, String errorText, String errorDetail) {
                // The server's code, text and detail pass through unchanged; the status is set to
                // UNKNOWN.
                NXPTrustedDeviceStatusResult statusResult = new NXPTrustedDeviceStatusResult(errorCode, errorText, errorDetail);
                statusResult.result.status = NXPTrustedDeviceStatus.UNKNOWN;
                listener.onResult(statusResult);
            }
        });
    }

    /**
     * Every success path stores deviceStatus and maxDeviceCount before calling onSuccess, and each
     * failure path calls onFailure once and returns. The lambda returns null because the Kotlin
     * callback type expects a return value.
     */
    private void fetchStatus(TrustedDeviceStatusCallback callback) {
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, error) -> {
            if(error != null) {
                // A console-off error also drops the cached status, so a later showSettings does
                // not reuse a stale value.
                if(error.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {
                    deviceStatus = null;
                }

                callback.onFailure(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
                return null;
            }

            // A response that has no error but is itself null is reported as INTERNAL_ERROR with
            // an empty detail.
            if(response == null) {
                ToyLog.e("TrustedDevice fetchStatus success, response is null");
                TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(stringResourceReader), "");
                return null;
            }

            int responseStatus = response.getResult().getStatus();
            // A status code with no known type maps to null; it is reported as INTERNAL_ERROR and
            // not cached.
            TrustedDeviceStatusType statusType = TrustedDeviceStatusType.Companion.from(responseStatus);
            if(statusType == null) {
                ToyLog.e("Undefined deviceStatus:" + responseStatus);
                TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(stringResourceReader), "");
                return null;
            }

            // The session is read again after the response arrives, and the cache is stamped with
            // the token current at that moment; if the session is gone, NEED_TO_LOGIN is reported
            // instead.
            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            if(session == null) {
                TrustedDeviceError loginError = TrustedDeviceError.NEED_TO_LOGIN;
                callback.onFailure(loginError.getCode(), loginError.getMessage(stringResourceReader), "");
                return null;
            }
            deviceStatus = new TrustedDeviceStatus(statusType, session.getNptoken());

            // Refreshed on every successful fetch for the deletion handler's comparison.
            maxDeviceCount = response.getResult().getMaxDeviceCount();

            callback.onSuccess(deviceStatus);
            return null;
        });
    }

    /**
     * A non-null settingListener marks a flow in progress, so a second call during a pending flow
     * returns without ever calling its listener. The flow's listener is released in
     * dispatchSettingsResult.
     */
    public void showSettings(Activity activity, NXPTrustedDeviceSettingsListener listener) {
        if(settingListener != null) {
            return;
        }
        // Set before the checks so that the error paths below dispatch to this listener.
        settingListener = listener;

        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if(session == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);

            return;
        }

        if(!NXToyLoginType.isMainProviderType(session.getType())) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);

            return;
        }

        // A cached status skips the fetch. For CAN_NOT_REGISTER_ANYMORE an alert comes first, and
        // its confirm button then opens the management page.
        if(deviceStatus != null) {
            if(deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
            } else {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            }
            return;
        }

        // With no cache, the status is fetched first and then takes the same branches as the
        // cached case. A server failure shows an alert and ends the flow with UNKNOWN status.
        fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(TrustedDeviceStatus status) {
                if(status.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                    handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                } else {
                    showTrustedDeviceSettingsDialog(activity, status.getType(), status.getNpToken());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorText, String errorDetail) {
                handleSettingsServerError(activity, errorCode, errorText, errorDetail);
            }
        });
    }

    /**
     * Builds the page URL from the status type, then registers scheme handlers that rewrite the
     * cached status as the page reports changes, and shows the dialog.
     */
    private void showTrustedDeviceSettingsDialog(Activity activity, TrustedDeviceStatusType deviceStatusType, String npToken) {
        String settingsUrlString = getTrustedDeviceUrlString(activity, deviceStatusType);

        NXPWebInfo webInfo = new NXPWebInfo(settingsUrlString);
        // The page uses in-sign SSO and no title bar; the dialog's back button is hidden below.
        webInfo.setInSignSSO(true);
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device registration.");
            updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
        });

        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device deletion. queryString:" + queryString);
            Map<String, String> parameterMap = NXStringUtil.parseQueryString(queryString);

            String key = parameterMap.get("key");
            if (NXStringUtil.isNullOrEmpty(key)) {
                ToyLog.e("invalid queryString. uuid:" + key);
                return;
            }

            // remain is the number of devices still registered after the deletion.
            int remain = Integer.parseInt(parameterMap.get("remain"));

            // With maxDeviceCount 3, a cached CAN_NOT_REGISTER_ANYMORE and remain 2 means a full
            // list lost one entry, so this device becomes NOT_REGISTERED_DEVICE. Otherwise remain
            // 0 gives NOT_REGISTERED_ANY_DEVICE. The first branch wins: with a maximum of 1,
            // remain 0 from a full list still gives NOT_REGISTERED_DEVICE.
            if(deviceStatus != null && deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE
               && remain == maxDeviceCount - 1) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            } else if (remain == 0) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
            } else {
                // 삭제한 기기의 key 와 현재 기기의 UUID 가 일치하면 현재 기기의 등록상태에 따라 세팅
                String currentUUID = NXToyCommonPreferenceController.getInstance().getUUID();
                // When another device is deleted, this device's cached status stays as it is.
                if(!key.equals(currentUUID)) {
                    return;
                }
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            }
        });

        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("close webView");

            // Null-checked because onCloseSettingsDialog clears the field once the dialog closes.
            if(settingsDialog != null) {
                settingsDialog.dismiss();
            }
        });

        // Kept in the field so that the close scheme handler and the finalizer can dismiss it.
        settingsDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        settingsDialog.hideBackButton();
        // Every close goes through onCloseSettingsDialog, which ends the flow and notifies the
        // listener.
        settingsDialog.setCloseListener(nxpWebDialogResult -> onCloseSettingsDialog());
        settingsDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Reuses the cached token when a status exists, or else takes the current session's token, so
     * the new entry passes the observer's token comparison.
     */
    private void updateDeviceStatusType(TrustedDeviceStatusType type) {
        String npToken;
        if(deviceStatus != null) {
            npToken = deviceStatus.getNpToken();
        } else {
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            npToken = NXToySessionManager.getInstance().getSession().getNptoken();
        }

        deviceStatus = new TrustedDeviceStatus(type, npToken);
    }

    //region SCHEME, DEVICE STATUS

    private Uri.Builder addPathForRegistration(Uri.Builder builder){
        // ARENA adds the prefix global/arena and JPPC adds global/japan; any other environment
        // gets no prefix. Example: ARENA yields global/arena/mobile/devices/registration.
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch(environment){
            case ARENA:{
                builder.appendPath("global").appendPath("arena");
            }break;
            case JPPC:{
                builder.appendPath("global").appendPath("japan");
            }break;
        }

        builder.appendPath("mobile").appendPath("devices").appendPath("registration");

        return builder;
    }

    /**
     * Uses the same regional prefix rule as registration but ends at mobile/devices, the
     * management page.
     */
    private Uri.Builder addPathForSettings(Uri.Builder builder){
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (environment){
            case ARENA:{
                builder.appendPath("global").appendPath("arena");
            }break;
            case JPPC:{
                builder.appendPath("global").appendPath("japan");
            }break;
        }

        builder.appendPath("mobile").appendPath("devices");

        return builder;
    }

    /**
     * <b>신뢰할수 있는 기기 관리 URL 형식 :</b>
     * <br><b>REGISTERED, CAN_NOT_REGISTER_ANYMORE = [server]/(global/[region]/)mobile/devices?serviceid=[serviceid]&mid=[hashed device uuid]&locale=[locale code]</b>
     * <br><b>그 외 = [server]/(global/[region]/)mobile/devices/registration?serviceid=[serviceid]&gamename=[appname]&mid=[device uuid]&model=[device model]&os=[os]&locale=[locale code]</b>
     */
    private String getTrustedDeviceUrlString(Context context, TrustedDeviceStatusType deviceStatus) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String oidcHost = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        String uuid = preference.getUUID();

        Uri.Builder builder = Uri.parse(oidcHost).buildUpon();

        // REGISTERED and CAN_NOT_REGISTER_ANYMORE open the management page with the SHA-256 hex of
        // the UUID as mid, or empty through getOrEmpty. Every other status opens the registration
        // page with the raw UUID plus the app name, device model and OS.
        if(deviceStatus == TrustedDeviceStatusType.REGISTERED
           || deviceStatus == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
            // 관리(삭제) 페이지 query
            builder = addPathForSettings(builder).appendQueryParameter("serviceid", serviceId)
                .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
                .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        } else {
            // 등록 페이지 query
            builder = addPathForRegistration(builder).appendQueryParameter("serviceid", serviceId)
                .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                .appendQueryParameter("mid", uuid)
                .appendQueryParameter("model", preference.getDeviceModel())
                .appendQueryParameter("os", "Android")
                .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        }

        // appendQueryParameter encodes each value, so spaces or symbols in the app name or model
        // are escaped in the final string.
        return builder.build().toString();
    }

    //endregion

    //region UI

    private void onCloseSettingsDialog() {
        // Code 0 with empty texts marks a normal close; the status comes from the cache at the
        // moment of closing.
        NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(0, "", "");

        NXPTrustedDeviceStatus status;
        if(deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");
            status = NXPTrustedDeviceStatus.UNKNOWN;
        } else {
            // Uses the same name-based enum mapping as requestStatus.
            status = NXPTrustedDeviceStatus.valueOf(deviceStatus.getType().getValue());
        }
        result.result.status = status;

        // Cleared before dispatch, so the close scheme does nothing once the dialog is gone and a
        // dialog opened by the listener is kept.
        settingsDialog = null;

        // Runs after the dialog field is cleared; dispatch also clears the listener, so the
        // listener may start a new showSettings flow.
        dispatchSettingsResult(result);
    }

    /**
     * The listener is taken and nulled before it is called, so a flow reports once; a second
     * dispatch finds null and does nothing.
     */
    private void dispatchSettingsResult(NXPTrustedDeviceSettingsResult result) {
        NXPTrustedDeviceSettingsListener listener = this.settingListener;
        this.settingListener = null;

        if(listener != null) {
            listener.onResult(result);
        }
    }


    /**
     * Shows the error in an alert and then ends the flow. Cancel always dispatches. Confirm on
     * CAN_NOT_REGISTER_ANYMORE instead opens the management page from the cached status, keeping
     * the flow open until that dialog closes.
     */
    private void handleSettingsClientError(Activity activity, TrustedDeviceError clientError) {
        int errorCode = clientError.getCode();
        String errorMessage = clientError.getMessage(stringResourceReader);
        Runnable handleResultAction = () -> {
            // The localized message serves as both the error text and the detail.
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorMessage, errorMessage);

            NXPTrustedDeviceStatus status;
            // CAN_NOT_REGISTER_ANYMORE is reported as that status; every other client error
            // reports UNKNOWN.
            if(errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                status = NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE;
            } else {
                status = NXPTrustedDeviceStatus.UNKNOWN;
            }
            result.result.status = status;
            dispatchSettingsResult(result);
        };

        showAlertDialog(activity, errorMessage, () -> {
            if (errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            } else {
                handleResultAction.run();
            }
        }, handleResultAction);
    }

    /**
     * Both buttons end the flow with the server's code, text and detail and an UNKNOWN status.
     */
    private void handleSettingsServerError(Activity activity, int errorCode, String errorMessage, String errorDetail) {
        Runnable handleResultAction = () -> {
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorMessage, errorDetail);
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(result);
        };

        // The code is shown under the text in parentheses: message "Failed" with code 500 reads
        // "Failed", a line break, then "(500)".
        showAlertDialog(activity, errorMessage + "\n(" + errorCode + ")", handleResultAction, handleResultAction);
    }

    /**
     * Confirm runs the positive action and the cancel listener runs the cancel action; the button
     * label comes from R.string.confirm through the locale manager.
     */
    private void showAlertDialog(Activity activity, String message, Runnable handlePositiveAction, Runnable handleCancelAction) {
        String okMessage = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(okMessage, v -> handlePositiveAction.run());
        alertDialog.setOnCancelListener(dialog -> handleCancelAction.run());
        alertDialog.show();
    }

    //endregion

    //region Callback
    private interface TrustedDeviceStatusCallback {
        /**
         * Receives the status that fetchStatus has just cached.
         */
        void onSuccess(TrustedDeviceStatus trustedDeviceStatus);
        /**
         * For client-side errors, errorDetail is an empty string.
         */
        void onFailure(int errorCode, String errorText, String errorDetail);
    }

    //endregion


}
