package com.ea.nimble;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** One request of the Network component; its response is there once the callback runs. */
public class NetworkConnectionHandle {
    private volatile Response m_response;

    public Response getResponse() {
        return m_response;
    }

    void setResponse(Response response) {
        m_response = response;
    }

    /** Status code (0 when the request failed before an answer), final URL, body and headers. */
    public static class Response {
        private final int m_statusCode;
        private final URL m_url;
        private final byte[] m_body;
        private final Map<String, String> m_headers;

        Response(int statusCode, URL url, byte[] body, Map<String, String> headers) {
            m_statusCode = statusCode;
            m_url = url;
            m_body = body;
            m_headers = headers;
        }

        public int getStatusCode() {
            return m_statusCode;
        }

        public URL getUrl() {
            return m_url;
        }

        public InputStream getDataStream() {
            return new ByteArrayInputStream(m_body);
        }

        public Map<String, String> getHeaders() {
            return m_headers;
        }
    }
}
