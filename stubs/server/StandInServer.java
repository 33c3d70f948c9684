// Stand-in for the customer's server (verification, page, uploads); run: java stubs/server/StandInServer.java PORT [DIR]
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

public class StandInServer {
    static final Charset U = StandardCharsets.UTF_8;
    static final AtomicInteger COUNT = new AtomicInteger();
    static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
            "mp3", "audio/mpeg", "mp4", "video/mp4");

    public static void main(String[] args) throws Exception {
        Path dir = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "target/server-files"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        int port = server.getAddress().getPort();
        server.createContext("/", ex -> handle(ex, dir, port));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("StandInServer listening on http://127.0.0.1:" + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex, Path dir, int port) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host"), path = ex.getRequestURI().getPath();
            String base = "http://" + (host == null ? "127.0.0.1:" + port : host), m = ex.getRequestMethod();
            String name = path.startsWith("/files/") ? path.substring(7) : "";
            if (path.equals("/appLogin/toProjectVerification")) {
                json(ex, 200, "{\"status\":\"200\",\"message\":" + q(base + "/index.html") + ",\"object\":" + q(base) + "}");
            } else if (path.equals("/") || path.equals("/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>StandInServer</h1>Stand-in for the customer's server</body></html>".getBytes(U));
            } else if (path.equals("/appUpload/uploadFile") && m.equals("POST")) {
                upload(ex, dir, base);
            } else if (m.equals("GET") && name.matches("[^/\\\\\\x00]+") && !name.contains("..") && Files.isRegularFile(dir.resolve(name))) {
                String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                send(ex, 200, TYPES.getOrDefault(e, "application/octet-stream"), Files.readAllBytes(dir.resolve(name)));
            } else {
                send(ex, 404, "text/plain", "not found\n".getBytes(U));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", ("" + e).getBytes(U));
        } finally {
            ex.close();
        }
    }

    static void upload(HttpExchange ex, Path dir, String base) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes(), file = null;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher("" + ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = new HashMap<>();
        String fileName = null;
        if (bm.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1), d = "\r\n--" + bm.group(1); // 1 char per byte
            int p = all.indexOf(d.substring(2)) - 2; // first delimiter has no CRLF
            while (p >= -2) {
                int s = p + d.length(), next = all.indexOf(d, s), h = all.indexOf("\r\n\r\n", s);
                if (next < 0 || h < 0 || h > next) break;
                String headers = new String(body, s, h - s, U), n = attr(headers, "name"), fn = attr(headers, "filename");
                byte[] value = Arrays.copyOfRange(body, h + 4, next);
                if ("file".equals(n) && fn != null) { file = value; fileName = fn; }
                else if (n != null) f.put(n, new String(value, U));
                p = next;
            }
        }
        if (file == null) { json(ex, 400, "{\"status\":400,\"message\":\"no file\"}"); return; }
        String stored = safe(f.get("id")) + "_" + COUNT.incrementAndGet() + "." + safe(f.get("filesType"));
        String common = "\"filesType\":" + q(f.get("filesType")) + ",\"id\":" + q(f.get("id")) + ",\"token\":" + q(f.get("token"));
        Files.write(dir.resolve(stored), file);
        Files.write(dir.resolve(stored + ".json"), ("{" + common + ",\"fileName\":" + q(fileName) + ",\"size\":" + file.length + "}").getBytes(U));
        json(ex, 200, "{\"status\":200,\"message\":\"ok\",\"data\":{\"url\":" + q(base + "/files/" + stored) + "," + common + ",\"size\":" + file.length + "}}");
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static String safe(String s) { return s == null ? "" : s.replaceAll("[^A-Za-z0-9_-]", "_"); }

    static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
    }

    static void json(HttpExchange ex, int code, String s) throws IOException {
        send(ex, code, "application/json; charset=utf-8", s.getBytes(U));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
