/*
 * Runs one HTTP exchange on its own thread with HttpURLConnection. run opens the connection
 * through GetHttpConnection and writes any body. It then streams the response, or after an
 * IOException the error body, to the owning HTTPRequest in 4 KB chunks through
 * accumulateDataCallback. Response headers go into the same map that held the request headers, and
 * run hands that map, the status code and an HttpResult value to requestCompleteCallback.
 * Cancellation comes from interrupt (through shutdown or HTTPRequest.close) and from the flag set
 * by setClosedBySSLCheck, both checked at the end to choose Cancelled or Failed. Headers take
 * effect only if added before run reaches GetHttpConnection.
 */
package com.ea.ironmonkey;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.ClosedByInterruptException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class HttpThread extends Thread
{
    private HTTPRequest m_Request = null;
    private long m_UserPointer = 0;
    private String m_Method = "";
    private String m_URL = "";
    private byte[] m_Data = null;
    private boolean m_AddDefaultHeaders = false;
    private boolean m_DoSSLCheck = false;
    /**
     * Default of 60 seconds, used for both the connect and the read timeout when the constructor
     * gets no positive value.
     */
    private int m_TimeoutMilliseconds = (60 * 1000);
    /**
     * Holds request headers until GetHttpConnection clears it, then the response headers filled by
     * ReadHttpData.
     */
    private Map<String, String> m_Headers = new HashMap<String, String>();
    private Boolean m_Continue = true;
    private boolean m_ClosedBySSLCheck = false;
    private int m_HttpStatus = 0;
    private HttpResult m_HttpResult = HttpResult.Invalid;
    private final static String TAG = "HttpThread";
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * The numeric value is what requestCompleteCallback receives as result; run picks only
     * Success, Cancelled or Failed, so Invalid (0) is never reported.
     */
    enum HttpResult
    {
        Invalid(0),
        Success(1),
        Cancelled(2),
        Failed(3);

        private final int value;

        private HttpResult(int value)
        {
            this.value = value;
        }
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public HttpThread(HTTPRequest request, long userpointer, String method, String url, byte[] data, boolean dosslvalidation, boolean adddefaultheaders, int timeoutseconds)
    {
        m_Request = request;
        m_UserPointer = userpointer;
        m_Method = method;
        m_URL = url;
        m_Data = data;
        m_AddDefaultHeaders = adddefaultheaders;
        m_DoSSLCheck = dosslvalidation;

        // Example: 30 gives 30000 ms, while 0 or -5 leaves 60000.
        if (timeoutseconds > 0)
        {
            m_TimeoutMilliseconds = timeoutseconds * 1000;
        }
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public void addHeader(String name, String value)
    {
        m_Headers.put(name, value);
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public void shutdown()
    {
        // The interrupt makes ReadHttpData or ReadErrors stop at the next chunk and makes run
        // report Cancelled.
        m_Continue = false;
        interrupt();
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    public void setClosedBySSLCheck(boolean aClosed)
    {
        m_ClosedBySSLCheck = aClosed;
    }
    // ------------------------------------------------------------------
    // ------------------------------------------------------------------


    HttpURLConnection GetHttpConnection(URL url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only HTTPS connections get the custom factory, and only when initSSLContext built one.
        if (conn instanceof HttpsURLConnection && m_Request.m_SSLSocketFactory != null)
        {
            ((HttpsURLConnection) conn).setSSLSocketFactory(m_Request.m_SSLSocketFactory);
        }
        conn.setConnectTimeout(m_TimeoutMilliseconds);
        conn.setReadTimeout(m_TimeoutMilliseconds);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        for (Map.Entry<String, String> entry : m_Headers.entrySet())
        {
            conn.addRequestProperty(entry.getKey().toString(), entry.getValue().toString());
        }
        // addRequestProperty adds a value rather than replacing one, so a caller-supplied
        // User-Agent is sent together with this one.
        conn.addRequestProperty("User-Agent", HTTPRequest.getUserAgent());

        conn.setRequestMethod(m_Method);
        // A zero-length body array means no output stream is opened and no body headers are
        // touched.
        if (m_Data.length > 0)
        {
            conn.setDoOutput(true);
            // Fixed-length streaming sends the body without buffering it, with the length known up
            // front.
            conn.setFixedLengthStreamingMode(m_Data.length);

            // either add the default body headers, or make sure no Content-Type is sent unless one was given
            if (m_AddDefaultHeaders)
            {
                conn.setRequestProperty("Content-Length", Integer.toString(m_Data.length));
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            else if(m_Headers.containsKey("Content-Type") == false)
            {
                conn.setRequestProperty("Content-Type", "");
            }
        }

        // Clearing lets ReadHttpData reuse the map for response headers; on the error path nothing
        // refills it, so the native callback then gets an empty map.
        m_Headers.clear();
        return conn;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    boolean ReadHttpData(HttpURLConnection conn, InputStream is) throws IOException
    {
        if (is == null)
        {
            Logging.IM_ERROR(TAG, "ReadHttpData failed, no input stream");
            return false;
        }

        int bytesRead;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // read returns -1 at end of stream; a chunk can be shorter than 4096 bytes, so bytesRead
        // travels with the buffer, which is reused for every chunk.
        while((bytesRead = is.read(buffer)) != -1)
        {
            if (isInterrupted())
            {
                Logging.IM_WARN(TAG, "HTTP thread interrupted");
                // true tells run the read was cut short; response headers are not collected on
                // this path.
                return true;
            }
            m_Request.accumulateDataCallback(m_UserPointer, buffer, bytesRead);
        }

        // HttpURLConnection lists the status line under a null key, which HashMap accepts;
        // repeated headers are joined, for example two cookies become "a,b".
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet())
        {
            String key = entry.getKey();
            List<String> valuesList =  entry.getValue();
            m_Headers.put(key, TextUtils.join(",", valuesList));
        }
        // false means the body was read to its end without an interrupt.
        return false;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    boolean ReadErrors(HttpURLConnection conn)
    {
        int bytesRead;

        try
        {
            // getErrorStream gives null when the server sent no error body; only the status code
            // is recorded then.
            InputStream es = conn.getErrorStream();
            // Records the real code, for example 404, even though getInputStream threw.
            m_HttpStatus = conn.getResponseCode();

            Logging.IM_TRACE(TAG, "ReadErrors [ErrorResponseCode=" + String.valueOf(m_HttpStatus) + "]");

            if (es != null)
            {
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                while((bytesRead = es.read(buffer)) != -1)
                {
                    if (isInterrupted())
                    {
                        Logging.IM_WARN(TAG, "HTTP thread interrupted");
                        es.close();
                        // The stream is closed before returning early; run still disconnects the
                        // connection.
                        return true;
                    }
                    m_Request.accumulateDataCallback(m_UserPointer, buffer, bytesRead);
                }
                es.close();
            }
        }
        catch (IOException ex)
        {
            // Failures here are only logged, and run goes on to report with whatever status was
            // recorded.
            Logging.IM_ERROR(TAG, "Error processing HTTP error stream, '" +
                    ex.getMessage() + "' Cause: " + ex.getCause());
        }

        // Also returned after an IOException, leaving run to decide between Failed and Cancelled
        // from isInterrupted.
        return false;
    }

    // ------------------------------------------------------------------
    // ------------------------------------------------------------------
    @Override
    public void run()
    {
        HttpURLConnection conn;

        boolean success = false;
        boolean interrupted = false;
        // Stays 0 in the callback if no response code was ever read, for example on a malformed
        // URL.
        m_HttpStatus = 0;

        try
        {
            URL url = new URL(m_URL);
            Logging.IM_TRACE(TAG, "Run [URL=" + url.toString() + "]");
            conn = (HttpURLConnection) GetHttpConnection(url);

            try
            {
                // write values to output
                if (m_Data.length > 0)
                {
                    OutputStream os = conn.getOutputStream();
                    os.write(m_Data);
                    os.flush();
                    os.close();
                }

                // getInputStream sends the request and throws an IOException for error statuses
                // such as 4xx and 5xx, which lands in the inner catch to read the error body.
                InputStream is = conn.getInputStream();

                m_HttpStatus = conn.getResponseCode();
                Logging.IM_TRACE(TAG, "Read [ResponseCode=" + String.valueOf(m_HttpStatus) + "]");

                // When the SSL check closed the request, the body is not read and the header map
                // stays empty.
                if (m_ClosedBySSLCheck == false)
                {
                    interrupted = ReadHttpData(conn, is);
                }

                is.close();
                // Marks a completed exchange even if ReadHttpData stopped early; its interrupted
                // result overrides this below.
                success = true;
            }
            catch(IOException e)
            {
                // success stays false here, so an error response is reported as Failed with its
                // status code unless the thread was interrupted.
                interrupted = ReadErrors(conn);
            }
            finally
            {
                // Runs on both the normal and the error path so the connection is released either
                // way.
                conn.disconnect();
            }
        }
        catch(MalformedURLException e)
        {
            Logging.IM_ERROR(TAG, "HTTP MalformedURLException");
        }
        catch(ClosedByInterruptException e)
        {
            // fine, this is expected when we cancel the connection
            // using thread.interrupt()
            success = true;
            // success is set too, but this flag turns the final result into Cancelled.
            interrupted = true;
            Logging.IM_WARN(TAG, "HTTP thread interrupted");
        }
        catch (IOException ex)
        {
            Logging.IM_ERROR(TAG, "HTTP IOException: " + ex.getMessage() + " Cause: " + ex.getCause());
        }
        catch (IllegalStateException ex)
        {
            Logging.IM_ERROR(TAG, "IllegalStateException");
        }
        catch (NullPointerException ex)
        {
            Logging.IM_ERROR(TAG, "NullPointerException: " + ex.getMessage());
        }
        catch (Throwable ex)
        {
            Logging.IM_ERROR(TAG, "Throwable: " + ex.getMessage());
        }

        // we don't need our local reference to the data anymore
        m_Data = null;

        // Example: a completed read with no interrupt gives Success (1); a 500 with an error body
        // gives Failed (3) and status 500; an interrupt gives Cancelled (2); the SSL flag gives
        // Failed whatever else happened.
        HttpResult result = (success) ? HttpResult.Success : HttpResult.Failed;

        // the SSL check closes the request by interrupting this thread, so it is reported first
        if (m_ClosedBySSLCheck)
        {
            result = HttpResult.Failed;
        }
        else if (isInterrupted() || interrupted)
        {
            result = HttpResult.Cancelled;
        }

        // Called on this worker thread with the response headers, or an empty map when none were
        // read.
        m_Request.requestCompleteCallback(m_UserPointer, result.value, m_HttpStatus, m_Headers);
        // Releases the request so this finished thread no longer holds it.
        m_Request = null;
    }
}
