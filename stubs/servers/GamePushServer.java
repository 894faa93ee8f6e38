package servers;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's push server (the Synergy setting "ens.url", the app's setting
 * com.ea.nimble.synergy.ens.url), on localhost. It takes the devices' registrations
 * (POST /registrations) and their reports on pushes (POST /tracking), as JSON with the app's key
 * and secret as basic authorization (else 401), and records them; push() sends a push to a
 * registered device through GCM (its stand-in), unless the device registered as disabled.
 */
public final class GamePushServer {
    private final HttpServer m_server;
    private final String m_authorization;
    private final List<JSONObject> m_registrations = new ArrayList<JSONObject>();
    private final List<JSONObject> m_tracking = new ArrayList<JSONObject>();

    private GamePushServer(int port, String apiKey, String apiSecret) throws IOException {
        m_authorization = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":" + apiSecret).getBytes(StandardCharsets.UTF_8));
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/registrations", exchange -> record(exchange, m_registrations, "deviceId", "token"));
        m_server.createContext("/tracking", exchange -> record(exchange, m_tracking, "deviceId", "pushId"));
        m_server.start();
    }

    /** Port 0 takes a free one. */
    public static GamePushServer start(int port, String apiKey, String apiSecret) throws IOException {
        return new GamePushServer(port, apiKey, apiSecret);
    }

    /** The base URL that the app's setting names. */
    public String url() {
        return "http://localhost:" + m_server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> registrations() {
        return new ArrayList<JSONObject>(m_registrations);
    }

    public synchronized List<JSONObject> tracking() {
        return new ArrayList<JSONObject>(m_tracking);
    }

    /** Sends the data to the device's latest registration; false when it has none, or is disabled. */
    public synchronized boolean push(String deviceId, Map<String, String> data) {
        for (int i = m_registrations.size() - 1; i >= 0; i--) {
            JSONObject registration = m_registrations.get(i);
            if (deviceId.equals(registration.optString("deviceId"))) {
                return !registration.optBoolean("disabled") && GoogleCloudMessaging.send(registration.optString("token"), data);
            }
        }
        return false;
    }

    public void stop() {
        m_server.stop(0);
    }

    private void record(HttpExchange exchange, List<JSONObject> records, String... required) throws IOException {
        int status;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = "POST only";
            } else if (!m_authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                answer = "unknown app key or secret";
            } else {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                status = 200;
                answer = "recorded";
                for (String field : required) {
                    if (body.optString(field).isEmpty()) {
                        status = 400;
                        answer = "missing " + field;
                    }
                }
                if (status == 200) {
                    synchronized (this) {
                        records.add(body);
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = "bad request: " + e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
