/*
 * Drives one WebView through static methods called from native code. Startup builds and configures
 * the view, Show and Hide attach it to or detach it from the activity's decor view, SetFrameRect
 * places it, and OpenUrl and the two script calls load content. Calls made before Startup are
 * ignored. Show, Hide, SetFrameRect, OpenUrl and both script calls post their work to the UI
 * thread and check isInitialized again there, because ShutDown may have run in between. Page
 * start, finish, progress and errors go back to native callbacks, and script results and page
 * messages come back through EAJavascriptInterface.
 */
package com.ea.EAWebView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EAWebView {
    private static final String WEBVIEW_TAG = "EAWebView";
    private static final String WEBVIEW_URL_TAG = WEBVIEW_TAG.toLowerCase() + "://";
    private static final String WEBVIEW_POST_MESSAGE_TAG = "postMessage?";
    private static Activity mainActivity = null;
    private static WebView webView = null;
    private static boolean isInitialized = false;
    /**
     * Changed on the UI thread in Show and Hide, and directly in ShutDown. It keeps the view from
     * being added to, or removed from, the decor view twice.
     */
    private static boolean isShowing = false;
    /**
     * Display density captured at Startup. SetScaleFactor multiplies it in unless told to ignore
     * it.
     */
    private static float density = 1.0f;
    /**
     * Multiplier that SetFrameRect applies to every coordinate and size.
     */
    private static float scaleFactor = 1.0f;
    /**
     * Next id handed out by DoJavascriptWithReturn. Startup and ShutDown reset it to 0.
     */
    private static int increaseId = 0;
    /**
     * Main-frame HTTP error status waiting for the next onPageFinished. Null means none was
     * recorded, and the page is then reported as 200.
     */
    private static Integer statusCode = null;

    public static void Startup(Activity activity) {
        if (!isInitialized) {
            mainActivity = activity;
            // setup webview
            webView = new WebView(mainActivity);
            WebSettings settings = webView.getSettings();
            // javascript settings
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(false); // prevent the webpage to open another webview automatically
            settings.setAllowFileAccess(true); // allow access to file
            settings.setSupportZoom(false); // prevent the webpage to zoom
            settings.setBuiltInZoomControls(true); // enable the built-in zoom control (+/-)
            settings.setUseWideViewPort(true); // enable the wide view port
            settings.setSupportMultipleWindows(true); // enable the support of multiple windows
            settings.setDomStorageEnabled(true);// enable the support of web storage & database
            settings.setGeolocationEnabled(true);// enable the support of geolocation
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// do not use the cache

            // webviewclient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d(WEBVIEW_TAG, "onPageStarted:" + url);
                    super.onPageStarted(view, url, favicon);
                    OnPageStartedNative(url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(WEBVIEW_TAG, "onPageFinished:" + url);
                    super.onPageFinished(view, url);
                    if (statusCode != null) {
                        int currentStatusCode = statusCode;
                        // The status is cleared before the callback, so it is reported for one
                        // finished page only.
                        statusCode = null;
                        OnPageFinishedNative(url, currentStatusCode);
                    }
                    else {
                        OnPageFinishedNative(url, 200);
                    }
                }

                // Both the string overload and the request overload go through handleUrl. Any
                // other URL falls back to the default handling.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(WEBVIEW_TAG, "handleUrl:" + url);
                    if (handleUrl(view, url)) {
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    Log.d(WEBVIEW_TAG, "handleUrl:" + url);
                    if (handleUrl(view, url)) {
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                private boolean handleUrl(WebView view, String url) {
                    if (url.startsWith(WEBVIEW_URL_TAG)) {
                        String data = url.substring(WEBVIEW_URL_TAG.length());
                        if (data.startsWith(WEBVIEW_POST_MESSAGE_TAG)) {
                            // data example: postMessage?fdfdasdf
                            // the part after the tag is passed on to native as the message
                            String message = data.substring(WEBVIEW_POST_MESSAGE_TAG.length());
                            EAJavascriptInterface.OnMessageNative(message);
                        }
                        return true;
                    }
                    return false;
                }

                // Both error overloads report the failing URL, code and description to native. The
                // request-based overload reads them from the WebResourceRequest and
                // WebResourceError.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.d(WEBVIEW_TAG, "onReceivedError url:" + failingUrl + ",code:" + errorCode + ",description:" + description);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    OnPageErrorReceivedNative(failingUrl,errorCode,description);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    String url = request.getUrl().toString();
                    int errorCode = error.getErrorCode();
                    String description = error.getDescription().toString();
                    Log.d(WEBVIEW_TAG, "onReceivedError url:" + url + ",code:" + errorCode + ",description:" + description);
                    super.onReceivedError(view, request, error);
                    OnPageErrorReceivedNative(url,errorCode,description);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    String url = request.getUrl().toString();
                    // Only the main frame's status is kept, so a failing image or script inside
                    // the page does not change the status reported for the page; subresource
                    // errors are only logged.
                    if (request.isForMainFrame()) {
                        statusCode = errorResponse.getStatusCode();
                    }
                    Log.d(WEBVIEW_TAG, "onReceivedHttpError url:" + url + ",code:" + String.valueOf(errorResponse.getStatusCode()));
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                // listening onprogress
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // Progress, which the platform gives as 0 to 100, goes straight to native.
                    onPageProgressChangedNative(progress);
                }
            });

            // Pages and the script built by DoJavascriptWithReturn reach this object as
            // EAWebView.onJsResult and EAWebView.postMessage.
            webView.addJavascriptInterface(new EAJavascriptInterface(), WEBVIEW_TAG);
            // Density is read once here, and SetScaleFactor uses it later.
            density = mainActivity.getResources().getDisplayMetrics().density;
            scaleFactor = 1.0f;
            increaseId = 0;
            statusCode = null;
            // StartupNative runs before isInitialized is set, so the other static methods keep
            // ignoring calls until native setup has returned.
            StartupNative(mainActivity);
            isInitialized = true;
            Log.d(WEBVIEW_TAG, "Startup");
        }
    }

    private static native void onPageProgressChangedNative(int progress);

    private static native void StartupNative(Activity activity);

    public static void OpenUrl(final String url) {
        if (isInitialized) {
            final Runnable navigate = new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the UI thread because ShutDown may have destroyed the view
                    // after this runnable was queued.
                    if (isInitialized) {
                        webView.loadUrl(url);
                        Log.d(WEBVIEW_TAG, "OpenUrl");
                    }
                }
            };
            mainActivity.runOnUiThread(navigate);
        }
    }

    public static void DoJavascript(final String script) {
        if (isInitialized) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitialized) {
                                // The javascript: scheme makes loadUrl evaluate the script in the
                                // current page instead of navigating away.
                                String url = String.format("javascript:%s", script);
                                webView.loadUrl(url);
                                Log.d(WEBVIEW_TAG, "DoJavascript:" + url);
                            }
                        }
                    });
                }
            };
            mainActivity.runOnUiThread(r);
        }
    }

    public static int DoJavascriptWithReturn(final String script) {
        if (isInitialized) {
            // The id is taken and returned on the calling thread before the script runs. The
            // result arrives later through EAJavascriptInterface.onJsResult, which passes the same
            // id to native. When not initialized, nothing runs and -1 is returned.
            final int finalId = increaseId++;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitialized) {
                                // id,returnCode,output
                                // [example] script : 1 + 2
                                // [success]123,0,3
                                // [fail] 123,1
                                String url = String.format("javascript:var output='%s,';try{var result=%s;output+='0,'+result;}catch(exception){output+='1';}%s.onJsResult(output);",
                                        finalId,script,WEBVIEW_TAG);
                                webView.loadUrl(url);
                                Log.d(WEBVIEW_TAG, "DoJavascriptWithReturn:" + url);
                            }
                        }
                    });
                }
            };
            mainActivity.runOnUiThread(r);
            return finalId;
        }
        return -1;
    }

    /**
     * Only later SetFrameRect calls use the new factor; the current frame is not redone. With
     * scale 1, density 2 and ignoreRetinaScale false, the factor becomes 2. Startup and ShutDown
     * reset the factor to 1.
     */
    public static void SetScaleFactor(float scale, boolean ignoreRetinaScale) {
        if (isInitialized) {
            if (ignoreRetinaScale) {
                scaleFactor = scale;
            } else {
                scaleFactor = scale * density;
            }
        }
    }

    public static void Show() {
        // Checked here to avoid posting, and again on the UI thread where isShowing actually
        // changes, so two quick Show calls add the view only once.
        if (isInitialized && !isShowing) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    if (isInitialized && !isShowing) {
                        ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
                        decorView.addView(webView);
                        isShowing = true;
                        Log.d(WEBVIEW_TAG, "Show");
                    }
                }
            };
            mainActivity.runOnUiThread(show);
        }
    }

    public static void SetFrameRect(final float x, final float y, final float width, final float height) {
        if (isInitialized) {
            Runnable setFrame = new Runnable() {
                @Override
                public void run() {
                    if (isInitialized) {
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        // Params are null if none were ever set, for example before Show. A fresh
                        // 0 by 0 set is created and then filled in.
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(0, 0);
                        }
                        // Each value is scaled and truncated to an int. With factor 2,
                        // SetFrameRect(10.5, 20, 300, 200) puts the view at 21, 40 and sizes it
                        // 600 by 400.
                        params.width = (int) (width * scaleFactor);
                        params.height = (int) (height * scaleFactor);
                        webView.setX((int) (x * scaleFactor));
                        webView.setY((int) (y * scaleFactor));
                        webView.setLayoutParams(params);
                        Log.d(WEBVIEW_TAG, "SetFrameRect");
                    }
                }
            };
            mainActivity.runOnUiThread(setFrame);
        }
    }

    public static void Hide(){
        // As in Show, the recheck on the UI thread keeps removeView from running for a view that
        // is already hidden.
        if (isInitialized && isShowing) {
            Runnable hide = new Runnable() {
                @Override
                public void run() {
                    if (isInitialized && isShowing) {
                        ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
                        decorView.removeView(webView);
                        isShowing = false;
                        Log.d(WEBVIEW_TAG, "Hide");
                    }
                }
            };
            mainActivity.runOnUiThread(hide);
        }
    }

    public static void ShutDown(){
        if (isInitialized) {
            // Unlike the other calls, ShutDown does its work directly on the calling thread
            // instead of posting it.
            if (isShowing) {
                ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
                decorView.removeView(webView);
                isShowing = false;
            }
            // clear webview
            webView.removeJavascriptInterface(WEBVIEW_TAG);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank"); // clear webview content
            webView.onPause();
            webView.removeAllViews();
            webView.pauseTimers();
            webView.destroy();
            // All fields return to their pre-Startup values, so a later Startup builds a new view.
            webView = null;
            mainActivity = null;
            density = 1.0f;
            scaleFactor = 1.0f;
            increaseId = 0;
            statusCode = null;
            // ShutdownNative runs while isInitialized is still true.
            ShutdownNative();
            isInitialized = false;
            Log.d(WEBVIEW_TAG, "ShutDown");
        }
    }

    private static native void ShutdownNative();

    private static native void OnPageFinishedNative(String url, int statusCode);

    private static native void OnPageStartedNative(String url);

    private static native void OnPageErrorReceivedNative(String url, int errorCode, String description);
}
