// Stand-in for the app's web services, which only their operators have: the trending and update
// service (search.service.example), the offers service and its install tracking
// (offers.service.example), the Yahoo candidates service (syndication.site.yahoo.net) and the
// analytics collector (analytics.example). One local HTTPS server on 127.0.0.1:443 answers them
// from the data files in stubs/server/data and records every request it gets.
package app.search.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class ServiceStub {
    /** Host names the certificate covers; the hosts file points them at 127.0.0.1. */
    public static final String[] HOSTS = {"search.service.example", "offers.service.example",
            "syndication.site.yahoo.net", "analytics.example", "localhost"};
    private static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    private static final File TRUST_STORE = new File("target/stub-truststore.p12");
    private static final String PASSWORD = "changeit";
    private static final List<RecordedRequest> requests = new ArrayList<>();
    private static final Map<String, String> replacedData = new ConcurrentHashMap<>();
    private static MockWebServer server;

    /** Starts the server once per JVM and makes the JVM trust its certificate. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) return;
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("localhost");
        for (String host : HOSTS) builder.addSubjectAlternativeName(host);
        HeldCertificate certificate = builder.build();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("service-stub", certificate.certificate());
        TRUST_STORE.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(TRUST_STORE)) {
            store.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        MockWebServer s = new MockWebServer();
        s.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                    requests.notifyAll();
                }
                try {
                    return answer(request);
                } catch (IOException | RuntimeException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        });
        s.start(InetAddress.getByName("127.0.0.1"), 443);
        server = s;
    }

    public static synchronized void stop() throws IOException {
        if (server == null) return;
        server.shutdown();
        server = null;
    }

    /** Every request received so far, oldest first. */
    public static List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests as lines: method, host, path with query, and the body if any. */
    public static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (RecordedRequest r : requests()) {
            String body = r.getBodySize() > 0 ? " " + r.getBody().clone().readUtf8() : "";
            lines.add(r.getMethod() + " " + host(r) + r.getPath() + body);
        }
        return lines;
    }

    /** Forgets the recorded requests and the replaced data files. */
    public static void clear() {
        synchronized (requests) {
            requests.clear();
        }
        replacedData.clear();
    }

    /** Answers with json in place of the data file name (e.g. "update.json") until clear(). */
    public static void replaceData(String name, String json) {
        replacedData.put(name, json);
    }

    /** Returns the first request whose path (with query) starts with prefix, waiting up to timeoutMillis; null if none came. */
    public static RecordedRequest await(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (RecordedRequest r : requests) {
                    if (r.getPath().startsWith(prefix)) return r;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                requests.wait(left);
            }
        }
    }

    static MockResponse answer(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String host = host(request);
        String path = url.encodedPath();
        switch (host + path) {
            case "search.service.example/api/v1/trending":
                return json(read("trending.json"));
            case "search.service.example/api/v1/update":
                return json(read("update.json"));
            case "syndication.site.yahoo.net/a/sapps/api/v1":
                return json(read("yahoo.json"));
            case "offers.service.example/v1/products/placement/trending":
                return json(offers(url.queryParameter("limit")));
            case "analytics.example/DataTracker.aspx":
                return new MockResponse();
            default:
                if (host.equals("offers.service.example") && path.startsWith("/v1/track/")) return new MockResponse();
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The first limit offers of offers.json (all of them without a limit), with their count. */
    private static String offers(String limit) throws IOException {
        JsonArray all = JsonParser.parseString(read("offers.json")).getAsJsonArray();
        int max = all.size();
        if (limit != null && limit.matches("\\d{1,9}")) max = Math.min(max, Integer.parseInt(limit));
        JsonArray items = new JsonArray();
        for (int i = 0; i < max; i++) items.add(all.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", items.size());
        answer.add("items", items);
        return answer.toString();
    }

    private static String host(RecordedRequest request) {
        String host = request.getHeader("Host");
        if (host == null) host = request.getHeader(":authority");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    private static String read(String name) throws IOException {
        if (replacedData.containsKey(name)) return replacedData.get(name);
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
