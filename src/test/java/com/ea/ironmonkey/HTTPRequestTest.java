/*
 * Runs HTTPRequest, the engine's HTTP client, against local com.sun.net.httpserver servers bound
 * to port 0 on loopback, over plain HTTP or HTTPS with a certificate already past its end. serve()
 * adds the handler, starts the server and returns its address without a scheme; request()
 * configures, executes and closes one HTTPRequest, then returns the engine's "Http.Complete"
 * record for it. Body data is checked through the "Http.Data" records, and stopServer() stops
 * every server started.
 */
package com.ea.ironmonkey;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.GameTest;

public class HTTPRequestTest extends GameTest {
    /**
     * Every server started is recorded here so stopServer() can stop all of them, the HTTPS ones
     * included.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    /** A local server: /game answers with a header, /echo returns the body and its type, anything else is 404. */
    private String serve(HttpServer server) throws Exception {
        servers.add(server);
        // One handler on "/" serves all paths, and the path alone selects the answer.
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            if (exchange.getRequestURI().getPath().equals("/echo")) {
                try (InputStream in = exchange.getRequestBody()) {
                    // The echo answer is the request's Content-Type, then a space, then the body;
                    // a POST sent without that header comes back as
                    // "application/x-www-form-urlencoded goals=3".
                    body = (exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
            } else if (exchange.getRequestURI().getPath().equals("/game")) {
                // The X-Token request header is copied into an X-Game response header.
                exchange.getResponseHeaders().add("X-Game", exchange.getRequestHeaders().getFirst("X-Token"));
                body = "kick-off".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "no such page".getBytes(StandardCharsets.UTF_8);
            }
            // The length has to be sent before the body is written, and it matches the bytes
            // written.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The scheme is left off, so the same handler serves both "http" and "https" callers.
        return "://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private static String request(long pointer, String method, String url, String body, boolean checkExpiry, String... headers) throws Exception {
        HTTPRequest request = new HTTPRequest();
        request.init(pointer, method, url, body.getBytes(StandardCharsets.UTF_8), checkExpiry, true, 5);
        // Headers are given as name/value pairs, names at even indices and values at the odd ones
        // after them.
        for (int i = 0; i < headers.length; i += 2) {
            request.addHeader(headers[i], headers[i + 1]);
        }
        request.execute();
        // The trailing comma after the pointer keeps a pointer of 1 from matching the record for,
        // say, 10.
        String done = Engine.await("Http.Complete " + pointer + ",");
        request.close();
        return done;
    }

    /** The engine's GET and POST: the body arrives in pieces, then the result, status and headers. */
    @Test
    public void requestsDeliverBodyStatusAndHeaders() throws Exception {
        start();
        String base = "http" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // The fields read as pointer 1, result 1, status 200 and the X-Game value "t0k".
        assertEquals("Http.Complete 1,1,200,t0k", request(1, "GET", base + "/game", "", false, "X-Token", "t0k"));
        // The echo path sets no X-Game header, so the last field is null.
        assertEquals("Http.Complete 2,1,200,null", request(2, "POST", base + "/echo", "goals=3", false));
        assertEquals(List.of("Http.Data 1,kick-off", "Http.Data 2,application/x-www-form-urlencoded goals=3"), Engine.calls("Http.Data"));
    }

    /** An error status still hands the error body over and reports Failed; so does a server that is not there. */
    @Test
    public void failuresAreReportedAsFailed() throws Exception {
        start();
        String base = "http" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // A 404 gives result 3 with its status, and the error body is still delivered as data.
        assertEquals("Http.Complete 3,3,404,null", request(3, "GET", base + "/missing", "", false));
        assertEquals(List.of("Http.Data 3,no such page"), Engine.calls("Http.Data"));
        int closed;
        // The socket is closed right after its port is taken, so nothing should be listening there
        // and the connection fails: result 3 with status 0.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("Http.Complete 4,3,0,null", request(4, "GET", "http://127.0.0.1:" + closed + "/", "", false));
    }

    /** A local HTTPS server whose certificate expired yesterday; its base URL. */
    private String serveExpired() throws Exception {
        File store = Files.createTempDirectory("expired").resolve("server.p12").toFile();
        // The key pair starts three days back and is valid for one day, so it was already past its
        // end two days ago.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-startdate", "-3d", "-validity", "1").inheritIO().start();
        // A non-zero keytool exit fails the test before any server starts.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only a key manager is set; null trust managers and a null random mean the JSSE defaults.
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        return "https" + serve(https);
    }

    /** A server whose certificate has expired is reported as Failed when the engine asks for the expiry check. */
    @Test
    public void expiredCertificateIsReportedAsFailed() throws Exception {
        start();
        String base = serveExpired();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the device's clock shows today
        // With the expiry check on, the connection fails (result 3, status 0) and no body data
        // arrives.
        assertEquals("Http.Complete 5,3,0,null", request(5, "GET", base + "/game", "", true));
        assertEquals(List.of(), Engine.calls("Http.Data"));
    }

    /** Requests made ready together keep their own certificate check: one's handshake never closes the other. */
    @Test
    public void requestsMadeReadyTogetherKeepTheirOwnCertificateCheck() throws Exception {
        start();
        String expired = serveExpired();
        String plain = "http" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Both requests are initialized before either runs, so each one's expiry flag has to stay
        // with its own request.
        HTTPRequest first = new HTTPRequest();
        first.init(6, "GET", expired + "/game", new byte[0], false, true, 5);
        HTTPRequest second = new HTTPRequest();
        second.init(7, "GET", plain + "/game", new byte[0], true, true, 5);
        second.addHeader("X-Token", "t0k");
        first.execute();
        // The first request, to the expired server, fails even with its check off, and it
        // completes before the second is executed.
        assertEquals("Http.Complete 6,3,0,null", Engine.await("Http.Complete 6,"));
        second.execute();
        // The second request, with its check on, still reaches the plain HTTP server and returns
        // its header.
        assertEquals("Http.Complete 7,1,200,t0k", Engine.await("Http.Complete 7,"));
        first.close();
        second.close();
    }
}
