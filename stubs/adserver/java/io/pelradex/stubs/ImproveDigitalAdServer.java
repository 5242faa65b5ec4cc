/*
 * Stand-in for the Improve Digital ad server (a server that can't be had here): a small HTTPS
 * server on localhost, with the self-signed key stubs/adserver/localhost.p12, that tests and the
 * example start in-process. It answers ImproveDigitalRequest's GET /ad?pid=..&requestType=..
 * from the creatives in stubs/adserver/inventory.json, serves the image creative and counts the
 * burl hits it gets.
 */
package io.pelradex.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ImproveDigitalAdServer {

    private static final String DIRECTORY = "stubs/adserver/";
    private static final char[] KEY_PASSWORD = "pelradex".toCharArray();

    private final HttpsServer server;
    private final JsonObject inventory;
    private final Map<String, Integer> burlHits = new ConcurrentHashMap<>();

    private ImproveDigitalAdServer() throws Exception {
        inventory = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIRECTORY + "inventory.json")), StandardCharsets.UTF_8)).getAsJsonObject();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream key = new FileInputStream(DIRECTORY + "localhost.p12")) {
            keyStore.load(key, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagerFactory.init(keyStore, KEY_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/ad", this::answerAdRequest);
        server.createContext("/burl", exchange -> {
            burlHits.merge(query(exchange).get("pid"), 1, Integer::sum);
            respond(exchange, 200, "text/plain", new byte[0]);
        });
        server.createContext("/creative.png", exchange ->
                respond(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIRECTORY + "creative.png"))));
    }

    /**
     * Starts a server on a free port of localhost and points ImproveDigitalRequest at it. The
     * client trusts its key through the javax.net.ssl.trustStore setting (stubs/adserver/localhost.p12).
     */
    public static ImproveDigitalAdServer start() throws Exception {
        ImproveDigitalAdServer adServer = new ImproveDigitalAdServer();
        adServer.server.start();
        System.setProperty(ImproveDigitalRequest.SERVER_URL_PROPERTY, adServer.getUrl() + "/ad");
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /**
     * How often the burl of the placement's creative was called.
     */
    public int getBurlHits(String placementId) {
        return burlHits.getOrDefault(placementId, 0);
    }

    /**
     * The inventory holds per placement id the creative for each request type ("static", "vast");
     * a request for which it holds none is answered with the NO_AD error.
     */
    private void answerAdRequest(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject placement = inventory.getAsJsonObject(String.valueOf(query.get("pid")));
        JsonObject creative = placement != null ? placement.getAsJsonObject(String.valueOf(query.get("requestType"))) : null;
        String body;
        if (creative == null) {
            body = "{\"type\":\"error\",\"errorCode\":\"NO_AD\",\"subErrorCode\":\"NO_CREATIVE\"}";
        } else {
            body = creative.toString().replace("{server}", getUrl());
        }
        respond(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }
}
