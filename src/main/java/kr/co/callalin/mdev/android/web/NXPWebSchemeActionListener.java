package kr.co.callalin.mdev.android.web;

/**
 * Hears a web page go to a URL of one of the schemes that its request named.
 */
public interface NXPWebSchemeActionListener {
    void onSchemeAction(String scheme);
}
