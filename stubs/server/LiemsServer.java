// Stand-in for the company's Liems server (JDK only): answers /Liems/webservice/NAME with DATA_DIR/NAME.json,
// takes the upload servlets' files into DATA_DIR/uploads/ID/, serves them back, and records every request.
// Run: java stubs/server/LiemsServer.java PORT DATA_DIR

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiemsServer {

    /** One request as the server saw it: name is the last path segment. */
    public static class Request {
        public final String name, path;
        public final Map<String, String> params;
        public final Map<String, File> files;

        Request(String name, String path, Map<String, String> params, Map<String, File> files) {
            this.name = name;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.files = Collections.unmodifiableMap(files);
        }

        @Override
        public String toString() {
            return "LIEMS " + name + " " + params;
        }
    }

    private static final List<String> DOWNLOADS = Arrays.asList("mobileDownloadFileService", "downloadFilesService", "DownloadFile");

    private final File dataDir;
    private final File uploads;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> blockIds = new HashMap<>(); // filecode of a block upload -> file id

    private LiemsServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploads = new File(dataDir, "uploads");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static LiemsServer start(int port, File dataDir) {
        try {
            return new LiemsServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, File> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }

            byte[] answer = null;
            String answerType = "text/plain; charset=UTF-8";
            if (path.equals("/Liems/MobileFileUploadServlet")) {
                store(nextId(), files);
                answer = bytes("success");
            } else if (path.equals("/Liems/mobileUploadFileServlet")) {
                String id = "3".equals(params.get("type")) ? trimmedKey(params, "userid") : "";
                if (!id.matches("[A-Za-z0-9_-]+")) {
                    id = nextId();
                }
                store(id, files);
                answer = bytes("{\"result\":\"success\",\"fileno\":\"" + id + "\"}");
            } else if (path.equals("/Liems/uploadBlockFile")) {
                answer = bytes("{\"result\":\"success\",\"fileno\":\"" + uploadBlock(params, files) + "\"}");
            } else if (path.startsWith("/Liems/webservice/")) {
                File stored = DOWNLOADS.contains(name) ? storedFile(params) : null;
                if (stored != null) {
                    record(name, path, params, files);
                    sendFile(ex, stored);
                    return;
                }
                File json = new File(dataDir, name + ".json");
                if (json.isFile()) {
                    answer = Files.readAllBytes(json.toPath());
                    answerType = "application/json; charset=UTF-8";
                }
            }
            record(name, path, params, files);
            ex.getResponseHeaders().set("Content-Type", answerType);
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                ex.getResponseBody().write(answer);
            }
        } finally {
            ex.close();
        }
    }

    private void record(String name, String path, Map<String, String> params, Map<String, File> files) {
        Request request = new Request(name, path, params, files);
        synchronized (requests) {
            requests.add(request);
        }
        System.out.println(request);
    }

    // ---- uploads: each file lives in uploads/ID/NAME; ID is what the upload answers as fileno ----

    private synchronized String nextId() {
        int max = 0;
        String[] names = uploads.list();
        for (String n : names == null ? new String[0] : names) {
            if (n.matches("\\d{1,9}")) {
                max = Math.max(max, Integer.parseInt(n));
            }
        }
        File dir = new File(uploads, String.valueOf(max + 1));
        dir.mkdirs();
        return dir.getName();
    }

    /** Moves the request's received files into uploads/ID/ (a new upload under the same id replaces the old). */
    private void store(String id, Map<String, File> files) throws IOException {
        File dir = new File(uploads, id);
        File[] old = dir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        dir.mkdirs();
        for (Map.Entry<String, File> e : files.entrySet()) {
            File to = new File(dir, e.getValue().getName().substring(e.getValue().getName().indexOf('_') + 1));
            Files.move(e.getValue().toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            e.setValue(to);
        }
    }

    /** uploadBlockFile: a whole file (table, pkvalue, filename, file), or one block of it (filecode, blockid, totalblocknum). */
    private String uploadBlock(Map<String, String> params, Map<String, File> files) throws IOException {
        String filecode = params.get("filecode");
        if (filecode == null) {
            String id = nextId();
            store(id, files);
            return id;
        }
        String id;
        synchronized (blockIds) {
            id = blockIds.get(filecode);
            if (id == null || "0".equals(params.get("blockid"))) {
                id = nextId();
                blockIds.put(filecode, id);
            }
        }
        File dir = new File(uploads, id);
        dir.mkdirs();
        for (Map.Entry<String, File> e : files.entrySet()) {
            String filename = params.get("filename");
            File to = new File(dir, filename != null ? new File(decode(filename)).getName()
                    : e.getValue().getName().substring(e.getValue().getName().indexOf('_') + 1));
            try (OutputStream out = new FileOutputStream(to, true)) {
                out.write(Files.readAllBytes(e.getValue().toPath()));
            }
            e.getValue().delete();
            e.setValue(to);
        }
        return id;
    }

    private File storedFile(Map<String, String> params) {
        for (String key : new String[]{"docId", "fileno", "headid", "id"}) {
            String id = params.get(key);
            if (id == null || id.isEmpty() || id.contains("/") || id.contains("\\") || id.startsWith(".")) {
                continue;
            }
            File[] stored = new File(uploads, id).listFiles(File::isFile);
            if (stored != null && stored.length > 0) {
                return stored[0];
            }
        }
        return null;
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) {
            ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        if (start >= data.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        ex.sendResponseHeaders(206, end - start + 1);
        ex.getResponseBody().write(data, start, end - start + 1);
    }

    // ---- parsing ----

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Form fields go into params; file parts are written to uploads/ and recorded in files. */
    private void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, File> files) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return;
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, crlf2, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            Matcher n = NAME.matcher(headers);
            Matcher f = FILENAME.matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) {
                uploads.mkdirs();
                File tmp = File.createTempFile("part", "_" + new File(f.group(1)).getName(), uploads);
                try (OutputStream out = new FileOutputStream(tmp)) {
                    out.write(body, contentStart, contentEnd - contentStart);
                }
                files.put(name, tmp);
            } else {
                params.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String trimmedKey(Map<String, String> params, String key) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().trim().equals(key)) {
                return e.getValue();
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        LiemsServer server = start(port, dataDir);
        System.out.println("Liems stand-in listening on " + server.getPort());
    }
}
