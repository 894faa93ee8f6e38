/*
 * Checks the session manager singleton through an observer that records each onChange and onUpdate
 * as a string such as "change:token1", so one list assertion pins both the kind and the order of
 * notifications. Each test starts signed in as user 1001 with token1 and ends with the observer
 * removed and the session cleared. A repeated initialize stands for a restart and shows what the
 * manager kept in storage.
 */
package com.callalin.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXToySessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NXToySessionManager manager = NXToySessionManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final NXPToySessionObserver observer = new NXPToySessionObserver() {
        @Override
        public void onChange(NXToySession session) {
            // Ending a session passes null, which is recorded as "change:null".
            events.add("change:" + (session == null ? null : session.getNptoken()));
        }

        @Override
        public void onUpdate(NXToySession session) {
            events.add("update:" + session.getNptoken());
        }
    };

    @Before
    public void signIn() {
        manager.initialize(app);
        // Registered before setSession so the sign-in is the first recorded event.
        manager.addToySessionObserver(observer);
        NXToySession session = new NXToySession();
        session.setUserId("1001");
        session.setNptoken("token1");
        manager.setSession(session);
    }

    @After
    public void signOut() {
        manager.removeToySessionObserver(observer);
        manager.setSession(null);
    }

    @Test
    public void signInReachesObserversAndOutlivesARestart() {
        // The stored session comes back with its user and token, and adds no event.
        manager.initialize(app);

        assertEquals(List.of("change:token1"), events);
        assertEquals("1001", manager.getValidSession().getUserId());
        assertEquals("token1", manager.getAuthRequestCredential().getNpToken());
    }

    @Test
    public void tokenEventsOfTheRequestLayerUpdateOrEndTheSession() {
        // Of these three calls, only the update with a null user id and token2 takes effect: 2002
        // is not the signed-in user, and token1 is no longer the current token.
        NXPToyTokenEventPublisherImpl.INSTANCE.onUpdateToken("2002", "other");
        NXPToyTokenEventPublisherImpl.INSTANCE.onUpdateToken(null, "token2");
        NXPToyTokenEventPublisherImpl.INSTANCE.onDeleteToken("1001", "token1");
        assertEquals("token2", manager.getValidSession().getNptoken());

        NXPToyTokenEventPublisherImpl.INSTANCE.onDeleteToken("1001", "token2");

        assertEquals(List.of("change:token1", "update:token2", "change:null"), events);
        assertNull(manager.getValidSession());
        manager.initialize(app);
        // After a restart the ended session reads back as an empty session, not as null.
        assertNull(manager.getSession().getUserId());
    }
}
