/*
 * Runs a local HTTP server from the JDK's com.sun.net.httpserver. It answers every request with
 * one fixed chat-completion JSON reply and records each request body, together with its
 * Authorization header, for tests to inspect. The server starts in the constructor and stops in
 * close, so it fits try-with-resources; baseUrl tells the client where to send.
 */
package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an LLM provider on this machine: answers the OpenAI-shaped POST .../chat/completions with one
 * assistant message holding the given reply, and keeps the request bodies it was sent.
 */
public final class LlmStandIn implements AutoCloseable {

    /**
     * A copy-on-write list, because the server's handler thread adds to it while the test thread
     * reads it.
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String reply;

    /** On the given port of this machine (0: any free port). */
    public LlmStandIn(int port, String reply) throws IOException {
        this.reply = reply;
        // Bound to the loopback address only; with port 0 the system picks a port, and baseUrl
        // reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base URL a client adds /chat/completions to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // The Authorization header is kept inside the recorded body under the key authorization.
        request.put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        requests.add(request);
        JSONObject message = new JSONObject().put("role", "assistant").put("content", reply);
        // The id counts requests, so the first reply is chatcmpl-1; model echoes the request's
        // model, or an empty string when the request has none.
        JSONObject body = new JSONObject().put("id", "chatcmpl-" + requests.size()).put("object", "chat.completion")
                .put("created", System.currentTimeMillis() / 1000).put("model", request.optString("model"))
                .put("choices", new JSONArray().put(new JSONObject().put("index", 0).put("message", message).put("finish_reason", "stop")))
                .put("usage", new JSONObject().put("prompt_tokens", 1).put("completion_tokens", 1).put("total_tokens", 2));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // A path that does not end in /chat/completions still gets the same body, but with status
        // 404.
        exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/chat/completions") ? 200 : 404, bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing the exchange ends the response, so the client's read returns.
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
