package com.ea.nimble;

/** The server environment of the game: device id, product and sell ids, server URLs by key. */
public interface ISynergyEnvironment {
    String getEADeviceId();

    String getProductId();

    String getSellId();

    String getServerUrlWithKey(String key);
}
