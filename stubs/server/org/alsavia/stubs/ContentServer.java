// ContentServer: a stand-in for the app's content server, used for local runs and tests. It serves
// the Doppelganger data documents (settings/programs/streams/lists/headlines.json), their media
// (HLS live streams, episode MP3s, images), the pre-roll VAST ad, and takes the feedback POST.
// JDK 17 only, one file.
//
// Run:   java [-Dstub.port=8088] [-Dstub.httpsPort=8443|off] \
//             stubs/server/org/alsavia/stubs/ContentServer.java [dataDir]            (dataDir defaults to stubs/data)
// Tests: ContentServer s = ContentServer.start(0, 0, Path.of("stubs/data")); ... s.baseUrl() ...
//        s.feedbackBodies(); s.requests(); s.stop();      (port 0 = any free port, -1 = no HTTPS)
//
// Settings (system property, else environment variable, else default):
//   stub.port        STUB_PORT          HTTP port, 8088
//   stub.httpsPort   STUB_HTTPS_PORT    HTTPS port, 8443; "off" or -1 = no HTTPS listener
// It listens on 127.0.0.1; HTTPS uses the PKCS12 key store <dataDir>/../stub-keystore.p12 ("changeit").
// Clients that load the HTTPS URLs must trust stubs/stub-truststore.p12 (PKCS12, "changeit"):
//   -Djavax.net.ssl.trustStore=stubs/stub-truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
//   -Djavax.net.ssl.trustStoreType=PKCS12     (Android: stubs/stub-cert.pem as a trust anchor).
// The certificate is for DNS:localhost, IP:127.0.0.1 and IP:10.0.2.2 (the emulator's host alias).
//
// GET/HEAD: the file at the request path under dataDir, read at request time (404 if missing;
// single byte ranges honoured). In .json, .xml and .m3u8 files these placeholders are replaced:
//   {{base}}        http://HOST:PORT/   (HOST from the request's Host header, so 10.0.2.2 works)
//   {{https_base}}  https://HOST:HTTPS_PORT/ (= {{base}} when HTTPS is off). Episode audio uses
//                   it because the app rewrites http:// audio URLs to https:// (Audio.kt).
//   "{{hour+N}}"    epoch seconds (a JSON number, quotes included in the match) of the start of
//                   the current UTC hour plus N; also {{now+N}} and {{day+N}} (UTC midnight). So
//                   schedules always have an event covering "now" (streams.json).
// A playlist containing the line #STUB-LIVE-LOOP is served as a live sliding window (30 segments,
// two minutes to shift back in, as in a time-shifted stream; no ENDLIST) that loops its segments
// by wall-clock time, with a discontinuity and the segment's wall-clock start
// (EXT-X-PROGRAM-DATE-TIME) before each one.
// GET /track/... answers 204 (ad impression/tracking pixels); see requests().
// POST (any path; the app's feedback base URL is meant to be http://localhost:PORT/feedback/):
// the body is kept (feedbackBodies()) and echoed back as JSON, as FeedbackApi's Response<Feedback>
// expects.
// Media are made by stubs/make-media.sh.
package org.alsavia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {
    public static final int DEFAULT_PORT = 8088;
    public static final int DEFAULT_HTTPS_PORT = 8443;
    public static final String STORE_PASSWORD = "changeit";

    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("json", "application/json; charset=utf-8"),
            Map.entry("m3u8", "application/vnd.apple.mpegurl"),
            Map.entry("ts", "video/mp2t"),
            Map.entry("aac", "audio/aac"),
            Map.entry("mp3", "audio/mpeg"),
            Map.entry("xml", "application/xml; charset=utf-8"),
            Map.entry("png", "image/png"),
            Map.entry("jpg", "image/jpeg"),
            Map.entry("jpeg", "image/jpeg"),
            Map.entry("html", "text/html; charset=utf-8"),
            Map.entry("txt", "text/plain; charset=utf-8"));
    private static final Pattern TIME = Pattern.compile("\"?\\{\\{(now|hour|day)([+-]\\d+)?}}\"?");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final int LIVE_WINDOW = 30;

    private final Path dataDir;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/data");
        int port = Integer.parseInt(setting("stub.port", "STUB_PORT", String.valueOf(DEFAULT_PORT)));
        ContentServer server = start(port, httpsPortSetting(), data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("ContentServer: serving " + server.dataDir + " at " + server.baseUrl()
                + (server.https != null ? " and " + server.httpsBaseUrl() : ""));
    }

    /** HTTP on {@code port} (0 = any free port), HTTPS on stub.httpsPort (default 8443, "off"). */
    public static ContentServer start(int port, Path dataDir) throws IOException {
        return start(port, httpsPortSetting(), dataDir);
    }

    /** {@code httpsPort}: a port, 0 = any free port, -1 = no HTTPS listener. */
    public static ContentServer start(int port, int httpsPort, Path dataDir) throws IOException {
        return new ContentServer(port, httpsPort, dataDir);
    }

    private ContentServer(int port, int httpsPort, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        if (!Files.isDirectory(this.dataDir)) throw new IOException("no data folder " + this.dataDir);
        InetAddress bind = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        http.createContext("/", ex -> handle(ex, false));
        http.setExecutor(pool);
        if (httpsPort >= 0) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", ex -> handle(ex, true));
            s.setExecutor(pool);
            https = s;
        } else {
            https = null;
        }
        http.start();
        if (https != null) https.start();
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** -1 when there is no HTTPS listener. */
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    /** http://localhost:PORT/ — the data_source_base_url to give the app. */
    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public String httpsBaseUrl() { return https == null ? baseUrl() : "https://localhost:" + httpsPort() + "/"; }

    /** Bodies of the POSTs received so far, oldest first. */
    public List<String> feedbackBodies() { return List.copyOf(feedback); }

    /** "METHOD /path?query" of every request so far, oldest first. */
    public List<String> requests() { return List.copyOf(requests); }

    public void clearRecorded() {
        feedback.clear();
        requests.clear();
    }

    /** Waits until at least {@code count} feedback bodies were received; false on timeout. */
    public boolean awaitFeedback(int count, Duration timeout) throws InterruptedException {
        long end = System.nanoTime() + timeout.toNanos();
        while (feedback.size() < count) {
            if (System.nanoTime() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    private void handle(HttpExchange ex, boolean secure) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(method + " " + ex.getRequestURI().getRawPath() + (rawQuery != null ? "?" + rawQuery : ""));
            if (method.equals("POST")) {
                receiveFeedback(ex);
                return;
            }
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/track/")) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            Path file = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getFileName().toString();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            byte[] body = Files.readAllBytes(file);
            if (ext.equals("json") || ext.equals("xml") || ext.equals("m3u8")) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (ext.equals("m3u8") && text.contains("#STUB-LIVE-LOOP")) text = liveWindow(text);
                body = substitute(text, ex, secure).getBytes(StandardCharsets.UTF_8);
            }
            sendRanged(ex, TYPES.getOrDefault(ext, "application/octet-stream"), body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        }
    }

    private void receiveFeedback(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        feedback.add(body);
        String reply = body.trim().startsWith("{") ? body : "{}";
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String substitute(String text, HttpExchange ex, boolean secure) {
        if (!text.contains("{{")) return text;
        String host = host(ex);
        String base = "http://" + host + ":" + port() + "/";
        String httpsBase = https == null ? base : "https://" + host + ":" + httpsPort() + "/";
        text = text.replace("{{base}}", base).replace("{{https_base}}", httpsBase);
        long now = System.currentTimeMillis() / 1000;
        Matcher m = TIME.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long anchor = switch (m.group(1)) {
                case "hour" -> now - Math.floorMod(now, 3600L);
                case "day" -> now - Math.floorMod(now, 86400L);
                default -> now;
            };
            long offset = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
            String value = String.valueOf(anchor + offset);
            String whole = m.group();
            boolean quoted = whole.startsWith("\"") && whole.endsWith("\"");
            // a quote on one side only belongs to the surrounding text: keep it
            if (!quoted) value = (whole.startsWith("\"") ? "\"" : "") + value + (whole.endsWith("\"") ? "\"" : "");
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Host name from the Host header (so an emulator's 10.0.2.2 stays 10.0.2.2), else localhost. */
    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || !h.matches("[A-Za-z0-9.\\-]+(:\\d+)?|\\[[0-9A-Fa-f:.]+](:\\d+)?")) return "localhost";
        return h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1) : h.replaceFirst(":\\d+$", "");
    }

    /** The looped live window: segments S..S+LIVE_WINDOW-1, S advancing every target duration. */
    private static String liveWindow(String playlist) {
        int target = 4;
        List<String[]> segments = new ArrayList<>();
        String extinf = null;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-TARGETDURATION:")) target = Integer.parseInt(line.substring(22).trim());
            else if (line.startsWith("#EXTINF:")) extinf = line;
            else if (!line.isEmpty() && !line.startsWith("#") && extinf != null) {
                segments.add(new String[] {extinf, line});
                extinf = null;
            }
        }
        if (segments.isEmpty()) return playlist;
        long first = Math.max(0, System.currentTimeMillis() / (target * 1000L) - (LIVE_WINDOW - 1));
        StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
                .append("#EXT-X-TARGETDURATION:").append(target).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n')
                .append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + LIVE_WINDOW; i++) {
            String[] seg = segments.get((int) (i % segments.size()));
            out.append("#EXT-X-DISCONTINUITY\n")
                    .append("#EXT-X-PROGRAM-DATE-TIME:").append(java.time.Instant.ofEpochMilli(i * target * 1000L)).append('\n')
                    .append(seg[0]).append('\n').append(seg[1]).append('\n');
        }
        return out.toString();
    }

    private static void sendRanged(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, body);
            return;
        }
        int len = body.length;
        long from;
        long to;
        if (m.group(1).isEmpty()) { // suffix range: the last N bytes
            from = Math.max(0, len - Long.parseLong(m.group(2)));
            to = len - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
        }
        if (from >= len || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(body, (int) from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private SSLContext sslContext() throws IOException {
        Path store = dataDir.resolveSibling("stub-keystore.p12");
        char[] password = STORE_PASSWORD.toCharArray();
        try (InputStream in = Files.newInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw new IOException("HTTPS key store " + store + ": " + e.getMessage(), e);
        } catch (Exception e) {
            throw new IOException("HTTPS setup failed with " + store, e);
        }
    }

    private static int httpsPortSetting() {
        String v = setting("stub.httpsPort", "STUB_HTTPS_PORT", String.valueOf(DEFAULT_HTTPS_PORT)).trim();
        return v.equalsIgnoreCase("off") ? -1 : Integer.parseInt(v);
    }

    private static String setting(String property, String env, String fallback) {
        String v = System.getProperty(property);
        if (v == null) v = System.getenv(env);
        return v != null ? v : fallback;
    }
}
