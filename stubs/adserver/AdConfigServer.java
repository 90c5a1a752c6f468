/*
 * Serves stubs/adconfig.json over HTTPS on loopback port PORT, keyed from stubs/adserver.p12,
 * answering each POST to /up.php and keeping its body in requests, while other methods get 405
 * with no body. The constructor starts the server and stop ends it without delay.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the ad config server (not to be had here): HTTPS on loopback with the key of
 * res/raw/mycrt.pem (stubs/adserver.p12), answering POST /up.php with stubs/adconfig.json. The port
 * is the one in the ad_host string resource.
 */
public class AdConfigServer implements HttpHandler {
    public static final int PORT = 48443;
    private static final char[] PASSWORD = "standin".toCharArray();

    /**
     * The body of each POST received, such as "ident=com.calranix.tool.mp3.video".
     */
    public final List<String> requests = new Vector<>();
    private final byte[] config;
    private final HttpsServer server;

    public AdConfigServer(File stubs) throws Exception {
        config = Files.readAllBytes(new File(stubs, "adconfig.json").toPath());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubs, "adserver.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/up.php", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        requests.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, config.length);
        exchange.getResponseBody().write(config);
        exchange.close();
    }
}
