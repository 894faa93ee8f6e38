package com.ea.EAMIO;

public final class R {
    private R() {}
}
