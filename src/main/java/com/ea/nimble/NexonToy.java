package com.ea.nimble;

/** Finds the platform bridge component (NimbleNexonToyImpl), null while none is registered. */
public class NexonToy {
    public static final String COMPONENT_ID = "com.ea.nimble.NexonToy";

    public static INimbleNexonToy getComponent() {
        return (INimbleNexonToy) Base.getComponent(COMPONENT_ID);
    }
}
