package com.ea.nimble;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The component registry. Each component class makes and registers its instance in its private
 * static initialize(), which start() runs for every class named here, in this order.
 */
public class Base {
    private static final String LOG_TAG = "NimbleBase";
    private static final String[] COMPONENT_CLASSES = {
            "com.ea.nimble.bridge.NimbleCppApplicationLifeCycle",
            "com.ea.nimble.NimbleGameSdk",
            "com.ea.nimble.NimblePushSdk",
            "com.ea.nimble.pushtng.PushNotification",
            "com.ea.nimble.NimbleNexonToyImpl",
            "com.ea.nimble.mtx.nexontoy.NexonToyMTX",
    };
    private static final Map<String, Component> s_components = new LinkedHashMap<String, Component>();
    private static boolean s_started;

    public static void registerComponent(Component component, String componentId) {
        s_components.put(componentId, component);
    }

    public static Component getComponent(String componentId) {
        return s_components.get(componentId);
    }

    static boolean isStarted() {
        return s_started;
    }

    /** Registers the app's components, then runs setup and restore on each. */
    static void start() {
        s_started = true;
        for (String name : COMPONENT_CLASSES) {
            try {
                Method initialize = Class.forName(name).getDeclaredMethod("initialize");
                initialize.setAccessible(true);
                initialize.invoke(null);
            } catch (Exception e) {
                Log.Helper.LOGES(LOG_TAG, "Component " + name + " not initialized: " + e);
            }
        }
        for (Component component : components()) {
            component.setup();
        }
        for (Component component : components()) {
            component.restore();
        }
    }

    static void suspend() {
        for (Component component : components()) {
            component.suspend();
        }
    }

    static void resume() {
        for (Component component : components()) {
            component.resume();
        }
    }

    /** Cleans up and tears down every component and forgets them, so the next start begins anew. */
    static void stop() {
        for (Component component : components()) {
            component.cleanup();
        }
        for (Component component : components()) {
            component.teardown();
        }
        s_components.clear();
        s_started = false;
    }

    private static List<Component> components() {
        return new ArrayList<Component>(s_components.values());
    }
}
