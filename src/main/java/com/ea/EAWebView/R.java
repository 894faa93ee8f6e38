package com.ea.EAWebView;

public final class R {
    private R() {}

}
