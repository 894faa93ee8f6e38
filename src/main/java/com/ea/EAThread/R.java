package com.ea.EAThread;

public final class R {
    private R() {}
}
