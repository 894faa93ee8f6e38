package com.ea.EAAudioCore;

public final class R {
    private R() {}
}
