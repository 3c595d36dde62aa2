package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server (an ad service, not rebuilt here), for the tests only: an HTTP server
 * and an HTTPS server on 127.0.0.1 that answer the ad call ServerRequestBuilder builds,
 * {@code /call2/pubmj/<site>/<pageId>/...}, with an ad made from the page id for a page it serves,
 * and an empty body for any other. The ad host stays as the code names it: a run points the JVM's
 * proxy properties (https.proxyHost, https.proxyPort) at {@link #proxyPort()}, whose CONNECT leads
 * to the HTTPS server, and trusts its certificate for that host through {@link #clientContext()}.
 */
public final class AdServerStandIn implements AutoCloseable {

    private static final String AD_HOST = "mobile.smartadserver.com";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static Path keyStore;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket proxy;
    private final SSLContext clientContext;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private volatile long delayMillis;
    private volatile String lastUri;
    private volatile String lastJsonMessage;

    public AdServerStandIn() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/call2/", this::answer);
        server.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        tlsServer.createContext("/call2/", this::answer);
        tlsServer.start();

        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread proxyThread = new Thread(this::tunnel);
        proxyThread.setDaemon(true);
        proxyThread.start();
    }

    /** A self-signed certificate for the ad host, made once a run with the JDK's keytool. */
    private static synchronized Path keyStore() throws IOException, InterruptedException {
        if (keyStore == null) {
            Path file = Files.createTempDirectory("adserver").resolve("adserver.p12");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "ad", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + AD_HOST, "-ext", "SAN=dns:" + AD_HOST, "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
        }
        return keyStore;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** TLS that trusts this stand-in's certificate for the ad host. */
    public SSLContext clientContext() {
        return clientContext;
    }

    /** The proxy: answers each CONNECT, then relays its bytes both ways to the HTTPS server. */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    head.append((char) b);
                    if (head.toString().endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort());
                relay(client, target);
                relay(target, client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void relay(Socket from, Socket to) {
        Thread relay = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // the other side closed
            }
        });
        relay.setDaemon(true);
        relay.start();
    }

    /** Serves an ad for this page: its tag, two impression URLs and its duration. */
    public void serve(String pageId, int duration) throws JSONException {
        String impressions = "http://127.0.0.1:" + port() + "/impression/" + pageId;
        answer(pageId, new JSONObject().put("tag", "<div>Ad of page " + pageId + "</div>")
                .put("impressionUrls", impressions + "/1," + impressions + "/2")
                .put("duration", duration).toString());
    }

    /** Answers this page's calls with the given body as it is. */
    public void answer(String pageId, String body) {
        answers.put(pageId, body);
    }

    /** Makes every later answer wait this long. */
    public void delay(long millis) {
        delayMillis = millis;
    }

    public String lastUri() {
        return lastUri;
    }

    /** The decoded jsonMessage form field of the last call, or null if it had none. */
    public String lastJsonMessage() {
        return lastJsonMessage;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String origin = exchange instanceof HttpsExchange ? "https://" + exchange.getRequestHeaders().getFirst("Host") : "";
        lastUri = origin + exchange.getRequestURI();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastJsonMessage = form.startsWith("jsonMessage=")
                ? URLDecoder.decode(form.substring("jsonMessage=".length()), "UTF-8") : null;
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = path.length > 4 && answers.containsKey(path[4]) ? answers.get(path[4]) : "";
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
