package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server (an ad service, not rebuilt here), for the tests only: an HTTP server
 * on 127.0.0.1 that answers the ad call ServerRequestBuilder builds,
 * {@code /call2/pubmj/<site>/<pageId>/...}, with an ad made from the page id for a page it serves,
 * and an empty body for any other. The ad host stays as the code names it: a run points the JVM's
 * proxy properties (http.proxyHost, http.proxyPort) at {@link #port()}.
 */
public final class AdServerStandIn implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private volatile long delayMillis;
    private volatile String lastUri;
    private volatile String lastJsonMessage;

    public AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/call2/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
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
        lastUri = exchange.getRequestURI().toString();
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
    }
}
