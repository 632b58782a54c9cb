/*
 * Stand-in for the news server: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 for the host names
 * the app calls (api-host.example, newsline.example, news.example; see stubs/api/hosts). It answers
 * from stubs/api/data.json through NewsData and keeps the push ids and reports it receives.
 */
package uz.muloqot.daryo.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Settings (system properties, with their defaults): newsserver.data (stubs/api/data.json),
 * newsserver.keystore (target/tls/server.p12), newsserver.password (daryo-test). Paths are
 * relative to the project folder, where Maven runs the tests.
 */
public class NewsServer {

    /**
     * Name of the thread that holds the running server. A Robolectric sandbox loads its own copy of
     * this class, so a start in a new sandbox finds the old server by this name and stops it.
     */
    private static final String KEEPER = "daryo-news-server";

    private static NewsServer current;

    private final NewsData data;
    private final List<String> registeredIds = Collections.synchronizedList(new ArrayList<>());
    private final List<String> answered = Collections.synchronizedList(new ArrayList<>());
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Thread keeper;

    /**
     * A report received at mail/. fileSize is the size of the uploaded file part, or -1 when the
     * file came as a plain form value (fileName then holds that value).
     */
    public static class Report {
        public final String name;
        public final String email;
        public final String aboutEvent;
        public final String fileName;
        public final long fileSize;

        Report(String name, String email, String aboutEvent, String fileName, long fileSize) {
            this.name = name;
            this.email = email;
            this.aboutEvent = aboutEvent;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }
    }

    public NewsServer() throws IOException {
        data = new NewsData(System.getProperty("newsserver.data", "stubs/api/data.json"));
    }

    /**
     * Starts the server once for this class loader (a Robolectric sandbox) and gives it; a server
     * left running by another sandbox is stopped first, so the ports are free. When another sandbox
     * has since stopped this one's server, a new one starts, with nothing kept.
     */
    public static synchronized NewsServer ensureStarted() {
        if (current == null || !current.keeper.isAlive()) {
            try {
                NewsServer server = new NewsServer();
                server.start();
                current = server;
            } catch (Exception e) {
                throw new IllegalStateException("news server stand-in did not start", e);
            }
        }
        return current;
    }

    public synchronized void start() throws Exception {
        if (keeper != null && keeper.isAlive()) {
            return;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(thread.getName())) {
                thread.interrupt();
                thread.join();
            }
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "daryo-news-server-worker");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
        }
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                // asked to stop
            } finally {
                http.stop(0);
                https.stop(0);
                executor.shutdownNow();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    /**
     * Stops both listeners and frees the ports.
     */
    public synchronized void stop() throws InterruptedException {
        if (keeper != null) {
            keeper.interrupt();
            keeper.join();
            keeper = null;
        }
        synchronized (NewsServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /**
     * The paths of the requests answered so far, each once its answer is sent whole.
     */
    public List<String> getAnswered() {
        synchronized (answered) {
            return new ArrayList<>(answered);
        }
    }

    /**
     * The reg_id values registered at reg/ and not yet removed at unreg/, in order.
     */
    public List<String> getRegisteredIds() {
        synchronized (registeredIds) {
            return new ArrayList<>(registeredIds);
        }
    }

    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("newsserver.password", "daryo-test").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("newsserver.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Long> files = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            readBody(exchange, params, files);
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("/$", "");
            Matcher api = Pattern.compile("/api/[0-9.]+/(.+)").matcher(path);
            Matcher image = Pattern.compile("/img/([\\w-]+)\\.(?:png|jpg)").matcher(path);
            Matcher view = Pattern.compile("post/view/(\\d+)").matcher(api.matches() ? api.group(1) : "");
            if (image.matches()) {
                send(exchange, 200, "image/png", image(image.group(1)));
            } else if (view.matches()) {
                String html = data.html(Long.parseLong(view.group(1)));
                send(exchange, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "<p>Not found</p>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (api.matches()) {
                JsonObject answer = answer(api.group(1), params, files, host.equals("news.example"));
                send(exchange, answer == null ? 404 : 200, "application/json; charset=UTF-8",
                        NewsData.toJson(answer == null ? NewsData.error("Unknown call " + path) : answer)
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("Unknown path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
            answered.add(exchange.getRequestURI().getPath());
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> params, Map<String, Long> files, boolean plain) {
        String regId = params.get("reg_id");
        switch (endpoint) {
            case "reg":
                if (regId == null || regId.isEmpty()) {
                    return NewsData.error("No reg_id");
                }
                synchronized (registeredIds) {
                    if (!registeredIds.contains(regId)) {
                        registeredIds.add(regId);
                    }
                    JsonObject result = NewsData.success();
                    result.addProperty("client_id", registeredIds.indexOf(regId) + 1);
                    return result;
                }
            case "unreg":
                return registeredIds.remove(regId) ? NewsData.success() : NewsData.error("Unknown reg_id");
            case "mail":
                String about = params.get("about_event");
                String email = params.get("email");
                if ((about == null || about.isEmpty()) && !files.containsKey("file")) {
                    return NewsData.error("No about_event");
                }
                if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) {
                    return NewsData.error("Bad email");
                }
                String fileName = params.get("file");
                long size = files.containsKey("file") ? files.get("file") : -1;
                reports.add(new Report(params.get("name"), params.get("email"), about, fileName, size));
                return NewsData.success();
            default:
                return data.answer(endpoint, params, plain);
        }
    }

    /**
     * Form values from an urlencoded or multipart body (gzip allowed); a file part's name goes to
     * params and its size to files.
     */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, Long> files)
            throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = in.readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            // ISO-8859-1 keeps one char per byte, so offsets are byte offsets
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String[] parts = text.split(Pattern.quote("--" + boundary.group(1)));
            for (String part : parts) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                if (file.find()) {
                    params.put(name.group(1), file.group(1));
                    files.put(name.group(1), (long) content.length());
                } else {
                    params.put(name.group(1),
                            new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * A small one-colour PNG, its colour taken from the name.
     */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Gzips the answer when the client accepts gzip.
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the server until the process is stopped (README "Run").
     */
    public static void main(String[] args) throws InterruptedException {
        NewsServer server = ensureStarted();
        System.out.println("News server stand-in on 127.0.0.1:80 and :443");
        server.keeper.join();
    }
}
