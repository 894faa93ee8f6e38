package com.ea.nimble;

/**
 * A Nimble component: Base registers it under its id and drives it through setup and restore when
 * Nimble starts, suspend and resume when the app leaves and returns to the foreground, and cleanup
 * and teardown when the app quits.
 */
public abstract class Component {
    protected void setup() {
    }

    protected void restore() {
    }

    protected void suspend() {
    }

    protected void resume() {
    }

    protected void cleanup() {
    }

    protected void teardown() {
    }

    public abstract String getComponentId();
}
