/*
 * Receives calls from page JavaScript under the name the WebView registers it with and passes them
 * on to native code. onJsResult decodes the comma-separated id, code and output string built by
 * DoJavascriptWithReturn, and postMessage forwards a page's message unchanged.
 */
package com.ea.EAWebView;

import android.webkit.JavascriptInterface;

public class EAJavascriptInterface {
    @JavascriptInterface
    public void onJsResult(String result) {
        int firstIndex = result.indexOf(',');
        // The id is the text before the first comma.
        int id = Integer.parseInt(result.substring(0, firstIndex));
        int secondIndex = result.indexOf(',', firstIndex + 1);
        // a failed script sends "id,1", with no second comma
        String returnCode = secondIndex < 0 ? result.substring(firstIndex + 1) : result.substring(firstIndex + 1, secondIndex);
        // Any code other than exactly "0" counts as a failure.
        boolean isFailed = "0".equals(returnCode) ? false : true;
        if (isFailed){
            OnDoJavascriptNative(id,1, "");//return 1 means failed
        } else {
            // The output is everything after the second comma, so output that contains commas
            // stays whole: "4,0,a,b" gives id 4 and output "a,b".
            OnDoJavascriptNative(id,0, result.substring(secondIndex +1));//return 0 means ok
        }
    }

    @JavascriptInterface
    public void postMessage(String message) {
        OnMessageNative(message);
    }

    public static native void OnDoJavascriptNative(int id,int returnCode, String message);
    public static native void OnMessageNative(String message);
}
