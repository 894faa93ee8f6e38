package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.core_ktx.core.utils.NXPDisposalUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.preference.NXPEncryptedSharedPreferences;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the signed-in member's session, keeps it in the encrypted session preferences across
 * starts (NXPApplicationManager initializes it when the application is created), and tells the
 * observers. Sign-in and sign-out set it; the request layer's npToken updates reach it through
 * NXPToyTokenEventPublisherImpl: a new token updates the session, a deleted one signs it out.
 */
public final class NXToySessionManager implements NXPToyTokenUpdateEvent {
    private static final String KEY_SESSION = "session";
    private static final NXToySessionManager instance = new NXToySessionManager();

    private final List<NXPToySessionObserver> observers = new CopyOnWriteArrayList<>();
    private SharedPreferences preferences;
    private NXToySession session = new NXToySession();

    private NXToySessionManager() {
    }

    public static NXToySessionManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        preferences = new NXPEncryptedSharedPreferences(context, NXPDisposalUtil.ENCRYPTED_SESSION_PREF_NAME);
        NXToySession stored = NXPJsonUtil.INSTANCE.fromObject(preferences.getString(KEY_SESSION, null), NXToySession.class);
        session = stored != null ? stored : new NXToySession();
        NXPToyTokenEventPublisherImpl.INSTANCE.addToyTokenUpdateEventListener(this);
    }

    /**
     * Never null: an empty session while nobody is signed in.
     */
    public NXToySession getSession() {
        return session;
    }

    /**
     * The session of a signed-in member (one with a user id and an npToken), else null.
     */
    public NXToySession getValidSession() {
        NXToySession current = session;
        return TextUtils.isEmpty(current.getUserId()) || TextUtils.isEmpty(current.getNptoken()) ? null : current;
    }

    public NXPAuthRequestCredential getAuthRequestCredential() {
        return new NXPAuthRequestCredential(session.getUserId(), session.getNptoken());
    }

    /**
     * A member signed in (a session) or out (null): stored, and each observer's onChange gets the
     * valid session or null.
     */
    public synchronized void setSession(NXToySession newSession) {
        session = newSession != null ? newSession : new NXToySession();
        save();
        NXToySession valid = getValidSession();
        for (NXPToySessionObserver observer : observers) {
            observer.onChange(valid);
        }
    }

    public synchronized void onUpdateUser(NXPUpdatedUser user) {
        if (user.getLoginTermsList() != null) {
            session.setLoginTermsList(user.getLoginTermsList());
        }
        if (user.getNpToken() != null) {
            session.setNptoken(user.getNpToken());
        }
        update();
    }

    public synchronized void onUpdateCredential(NXPAuthRequestCredential credential) {
        session.setUserId(credential.getGuid());
        session.setNptoken(credential.getNpToken());
        update();
    }

    /**
     * A new npToken for the member with this guid, or for the current member when guid is null.
     */
    @Override
    public synchronized void onUpdateToken(String guid, String npToken) {
        if (guid == null || guid.equals(session.getUserId())) {
            session.setNptoken(npToken);
            update();
        }
    }

    /**
     * The server no longer accepts this npToken: the member it belongs to is signed out.
     */
    @Override
    public synchronized void onDeleteToken(String guid, String npToken) {
        if (npToken != null && npToken.equals(session.getNptoken())) {
            setSession(null);
        }
    }

    public void addToySessionObserver(NXPToySessionObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeToySessionObserver(NXPToySessionObserver observer) {
        observers.remove(observer);
    }

    private void update() {
        save();
        for (NXPToySessionObserver observer : observers) {
            observer.onUpdate(session);
        }
    }

    private void save() {
        if (preferences != null) {
            preferences.edit().putString(KEY_SESSION, NXPJsonUtil.INSTANCE.toJsonString(session)).apply();
        }
    }
}
