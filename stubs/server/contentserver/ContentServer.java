/*
 * Stand-in for the app's content server (JDK only): serves the data folder beside it and computes every
 * answer from what that folder holds now. Run: java stubs/server/contentserver/ContentServer.java <port> [data dir]
 *   GET  /content.json            the content file: ABCs, Sticker and Borders as the folders are now
 *   GET  /settings?amid=N         apps of apps.json with AMID > N, and the trending list
 *   POST /setdownload {"aId":..}  counts the calls per aId and answers the count
 *   GET  /Stickers/<c>/<c>.zip    that folder zipped, entries at the root
 *   GET  /Frames/<c>/<c>.zip      that folder zipped, entries under "<c>/"
 *   GET  /<any data file>         the file (apps.json is the list the app's SettingService reads); else 404
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    private final File data;
    private final Map<String, Integer> downloads = new HashMap<>();

    public ContentServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        // The default data folder is relative to the working directory; args[0] must be a port
        // number.
        new ContentServer(new File(args.length > 1 ? args[1] : "stubs/server/data")).start(Integer.parseInt(args[0]));
    }

    /** Listens on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Decoded before any check, so %2e%2e arrives as ".." and is caught below.
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            // Base for the IconPath and FullScreenPath links, taken from the client's Host header.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            // Matched by suffix and for any method, so "/x/setdownload" counts too.
            if (path.endsWith("/setdownload")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Only a string aId is read; a numeric or missing one counts under "".
                Matcher m = Pattern.compile("\"aId\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
                String aId = m.find() ? m.group(1) : "";
                int count;
                synchronized (downloads) {
                    // Counts start at 1 and last only as long as the process; the third call for
                    // "a" answers 3.
                    count = downloads.merge(aId, 1, Integer::sum);
                }
                send(ex, 200, "{\"aId\":" + q(aId) + ",\"count\":" + count + "}");
            } else if (path.equals("/content.json")) {
                send(ex, 200, content());
            } else if (path.equals("/settings")) {
                String query = ex.getRequestURI().getQuery();
                // No amid gives 0, so every app row; digits beyond int range throw.
                Matcher m = Pattern.compile("amid=(\\d+)").matcher(query == null ? "" : query);
                send(ex, 200, settings(m.find() ? Integer.parseInt(m.group(1)) : 0, base));
            } else if (path.matches("/(Stickers|Frames)/[^/]+/[^/]+\\.zip")) {
                // "/Stickers/c/c.zip" splits to "", "Stickers", "c", "c.zip"; the zip name must
                // match its folder.
                String[] p = path.split("/");
                File dir = new File(data, p[1] + "/" + p[2]);
                if (!p[3].equals(p[2] + ".zip") || !dir.isDirectory()) {
                    send(ex, 404, "");
                } else {
                    sendBytes(ex, zip(dir, p[1].equals("Frames") ? p[2] + "/" : ""));
                }
            } else {
                File file = new File(data, path);
                // Any path holding ".." answers 404 without reading the disk.
                if (!path.contains("..") && file.isFile()) {
                    sendBytes(ex, Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "");
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The content file: each category folder with its files, as the folders are now. */
    String content() {
        StringBuilder abcs = new StringBuilder();
        for (String c : list(new File(data, "ABCs"), true)) {
            for (String f : list(new File(data, "ABCs/" + c), false)) {
                // Each entry names "folder/file", e.g. "A/apple.png".
                abcs.append(abcs.length() > 0 ? "," : "").append("{\"ABC\":").append(q(c + "/" + f)).append("}");
            }
        }
        return "{\"ABCs\":[" + abcs + "],\"Sticker\":" + categories("Stickers", "Sticker") + ",\"Borders\":" + categories("Frames", "Borders") + "}";
    }

    private String categories(String folder, String key) {
        List<String> rows = new ArrayList<>();
        for (String c : list(new File(data, folder), true)) {
            List<String> images = new ArrayList<>();
            for (String f : list(new File(data, folder + "/" + c), false)) {
                // These two names never appear under Images.
                if (!f.equals("favicon.png") && !f.equals("promo.jpg")) images.add(q(f));
            }
            rows.add("{\"" + key + "\":" + q(c) + ",\"Images\":[" + String.join(",", images) + "]}");
        }
        return "[" + String.join(",", rows) + "]";
    }

    /** App settings: the rows of apps.json with AMID above the given marker, and the trending list. */
    String settings(int amid, String base) throws IOException {
        String apps = new String(Files.readAllBytes(new File(data, "apps.json").toPath()), StandardCharsets.UTF_8);
        List<String> master = new ArrayList<>();
        List<String> trending = new ArrayList<>();
        // Takes each brace pair with no braces inside, so rows of apps.json must be flat objects;
        // an enclosing object or array is passed over.
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(apps);
        while (m.find()) {
            Map<String, String> row = fields(m.group());
            // A row with TTID is trending whatever its AMID.
            if (row.containsKey("TTID")) {
                trending.add("{\"TTID\":" + q(row.get("TTID")) + ",\"AMID\":" + q(row.get("AMID")) + "}");
            } else if (Integer.parseInt(row.get("AMID")) > amid) {
                String banner = row.getOrDefault("Banner", "");
                master.add("{\"AMID\":" + q(row.get("AMID")) + ",\"DAID\":" + q(row.get("DAID")) + ",\"PackageName\":" + q(row.get("PackageName"))
                        + ",\"AppName\":" + q(row.get("AppName")) + ",\"IconPath\":" + q(base + "Preview/" + row.get("Icon"))
                        + ",\"FullScreenPath\":" + q(banner.isEmpty() ? "" : base + "Preview/" + banner)
                        + ",\"Category\":" + q(row.get("Category")) + ",\"Status\":" + q(row.get("Status")) + "}");
            }
        }
        // The success flags are the strings "0" and "1".
        return "{\"AppDataSuccess\":\"" + (master.isEmpty() ? 0 : 1) + "\",\"AppMaster\":[" + String.join(",", master)
                + "],\"TodayTrandingSuccess\":\"" + (trending.isEmpty() ? 0 : 1) + "\",\"TodayTrandingMaster\":[" + String.join(",", trending) + "]}";
    }

    private static Map<String, String> fields(String object) {
        Map<String, String> row = new HashMap<>();
        // Only string values are read, with \" and \\ unescaped; numbers and booleans are left
        // out.
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object);
        while (m.find()) row.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        return row;
    }

    static byte[] zip(File dir, String prefix) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Only plain files go in, sorted by name; subfolders are skipped.
            for (String f : list(dir, false)) {
                zip.putNextEntry(new ZipEntry(prefix + f));
                zip.write(Files.readAllBytes(new File(dir, f).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static List<String> list(File dir, boolean folders) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        // A missing or unreadable folder gives an empty list.
        if (files == null) return names;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory() == folders) names.add(f.getName());
        }
        return names;
    }

    private static String q(String s) {
        // Backslashes are doubled before quotes are escaped, else the escaping backslash would be
        // doubled too: a"b becomes "a\"b".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // -1 tells HttpServer there is no body; 0 would mean a chunked one.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendBytes(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
