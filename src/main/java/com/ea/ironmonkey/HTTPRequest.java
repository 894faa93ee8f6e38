/*
 * Wraps one HTTP request for native code. init builds a TLS socket factory and a worker HttpThread
 * holding the method, URL, body and options; addHeader queues headers on that thread, and execute
 * starts it. The thread reports back through the two native callbacks and passes the long user
 * pointer given to init, so the native side can match each result to its request. close interrupts
 * the thread and drops it, after which isClosed is true and execute only logs an error. addHeader
 * uses the thread directly, so init has to run before it.
 */
package com.ea.ironmonkey;

import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HTTPRequest
{
    private static String TAG = "HTTPRequest";
    private static boolean s_SSLContextInit = false;
    /**
     * Built once by getUserAgent and shared by every request.
     */
    private static String s_UserAgent = null;
    private HttpThread m_Thread = null;
    private boolean m_DoBasicSSLValidation = false;
    private boolean m_ClosedBySSLCheck = false;
    /**
     * Package-visible so HttpThread.GetHttpConnection can read it; stays null if initSSLContext
     * fails, and HTTPS connections then keep the platform default factory.
     */
    SSLSocketFactory m_SSLSocketFactory = null;

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    HTTPRequest()
    {
        // disable HTTP keep-alive connections
        System.setProperty("http.keepAlive", "false");
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void init(long userpointer, String method, String url, byte[] data, boolean dobasicsslvalidation, boolean adddefaultheaders, int timeout)
    {
        // A new SSL context is built on every init, so each request gets its own socket factory
        // whose trust manager is tied to this instance.
        initSSLContext();
        m_DoBasicSSLValidation = dobasicsslvalidation;

        // The timeout is taken by the thread as seconds; zero or a negative value keeps the
        // thread's 60 second default.
        m_Thread = new HttpThread(this, userpointer, method, url, data, dobasicsslvalidation, adddefaultheaders, timeout);
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void shutdown()
    {
        // Unlike close, this keeps the thread reference, so isClosed stays false afterwards.
        if (m_Thread != null)
        {
            m_Thread.shutdown();
        }
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void addHeader(String name, String value)
    {
        m_Thread.addHeader(name, value);
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void execute()
    {
        // safety first
        if (m_Thread == null)
        {
            Logging.IM_ERROR(TAG, "execute() called but thread is already closed");
            return;
        }
        // Returns early while the thread is still running, since a running thread cannot be
        // started again.
        if (m_Thread.isAlive())
        {
            Logging.IM_ERROR(TAG, "execute() called but thread is already running");
            return;
        }

        m_Thread.start();
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void close()
    {
        if (m_Thread != null)
        {
            m_Thread.interrupt();
        }

        // Dropping the reference makes isClosed true and turns later execute calls into logged
        // no-ops; the interrupted thread still finishes run and calls requestCompleteCallback
        // itself.
        m_Thread = null;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    boolean isClosed()
    {
        return m_Thread == null;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    static String getUserAgent()
    {
        if (s_UserAgent == null)
        {
            // Prefixes the platform's http.agent system property; if that property is unset, the
            // string ends in "null".
            s_UserAgent = "osiris" + " " + System.getProperty("http.agent");
            Logging.IM_INFO(TAG, "User Agent: " + s_UserAgent);
        }

        return s_UserAgent;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    boolean getDoBasicSSLValidation()
    {
        return m_DoBasicSSLValidation;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    void setClosedBySSLCheck(boolean value)
    {
        // Passed on to the thread, where run uses it to skip reading the response body and to
        // report Failed.
        m_ClosedBySSLCheck = value;
        if (m_Thread != null)
        {
            m_Thread.setClosedBySSLCheck(value);
        }
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    private void initSSLContext()
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; server certificates go
            // through BasicTrustManager, which gets this request so it can reach its state.
            context.init(null, new TrustManager[]{new BasicTrustManager(this)}, new SecureRandom());

            m_SSLSocketFactory = context.getSocketFactory();
        }
        catch(Exception e)
        {
            // On failure m_SSLSocketFactory keeps its previous value, which is null on the first
            // init.
            Logging.IM_ERROR(TAG, "Exception when trying to init SSLContext!");
        }
    }

    // ------------------------------------------------------------------
    // native functions
    // ------------------------------------------------------------------
    public native void requestCompleteCallback(long userPointer, int result, int status_code, Map<String, String> headers);
    /**
     * Both callbacks are called on HttpThread, not on the caller's thread: accumulateDataCallback
     * once per chunk read, then requestCompleteCallback once at the end of run.
     */
    public native void accumulateDataCallback(long userPointer, byte[] buffer, int bytesRead);
}
