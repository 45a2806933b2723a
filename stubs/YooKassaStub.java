// YooKassa stand-in: a plain local replacement for the two calls of YooKassa's API v3 that YooKassaServiceImpl
// makes (POST /payments, GET /payments/{id}). No one can pay here: every payment it creates stays "pending".
// For tests only: POST /payments/{id}/succeed marks a payment succeeded, as if it had been paid.
// Run with the JDK alone: java stubs/YooKassaStub.java <port>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class YooKassaStub {

    private static final Map<String, Map<String, String>> PAYMENTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/payments", YooKassaStub::handle);
        server.start();
        System.out.println("YooKassa stand-in on http://localhost:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> payment = path.length > 2 ? PAYMENTS.get(path[2]) : null;
        if (post && path.length == 2) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String id = UUID.randomUUID().toString();
            payment = new LinkedHashMap<>();
            payment.put("id", quote(id));
            payment.put("status", quote("pending"));
            payment.put("amount", field(body, "amount"));
            payment.put("description", field(body, "description"));
            payment.put("metadata", field(body, "metadata"));
            payment.put("created_at", quote(Instant.now().toString()));
            payment.put("test", "true");
            payment.put("confirmation", "{\"type\":\"redirect\",\"confirmation_url\":" + field(body, "return_url") + "}");
            PAYMENTS.put(id, payment);
        } else if (payment != null && post && path.length == 4 && path[3].equals("succeed")) {
            payment.put("status", quote("succeeded"));
        } else if (payment == null || post || path.length != 3) {
            payment = null;
        }
        String answer = payment == null ? "{\"type\":\"error\",\"code\":\"not_found\"}" : payment.entrySet().stream()
                .map(entry -> quote(entry.getKey()) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(payment == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The raw JSON of a string or a flat object field of the request, or null when it is absent.
     */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|\\{[^}]*})").matcher(json);
        return matcher.find() ? matcher.group(1) : "null";
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }
}
