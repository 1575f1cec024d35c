/*
 * Stand-in for the app's online service, which cannot be reached here: the device registry
 * (GET /getDeviceId), the music server (POST and GET /firebirdAndroid/xmlrpc), its file hosts
 * (GET and HEAD /files/...) and the billing host's fee points (POST
 * /api-server/api/immnet/v1/feepoint/<deviceId>). It speaks the protocol of
 * com.obnorel.protocols.V5ProtocolClient and answers from data/catalog.txt.
 *
 * It is a small HTTP/1.1 server on java.net.ServerSocket, one request per connection, bound to
 * 127.0.0.1. com.sun.net.httpserver is not used because it sends "Content-length", and
 * HttpDownloadWorker looks the size of a HEAD reply up as "Content-Length" or "content-length"
 * in the case-sensitive map of the JVM's HttpURLConnection.
 *
 * From Java: ReplacementServer.start(dataDir, port) (port 0 = any free port), then port(),
 * address() (the host:port for HttpHelper.serverAddress), feedback(), actions(), stop().
 * From the command line: java -cp <classes> server.ReplacementServer [port] [dataDir].
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReplacementServer {

    /** One feedback ("suggest") as it arrived, with content and contact URL-decoded. */
    public static final class Feedback {
        public final String deviceId;
        public final String content;
        public final String contact;

        Feedback(String deviceId, String content, String contact) {
            this.deviceId = deviceId;
            this.content = content;
            this.contact = contact;
        }

        @Override
        public String toString() {
            return "Feedback[" + deviceId + ", " + content + ", " + contact + "]";
        }
    }

    static final String HOST = "127.0.0.1";
    static final String XMLRPC_PATH = "/firebirdAndroid/xmlrpc";
    static final String FEE_PATH = "/api-server/api/immnet/v1/feepoint/";
    static final String FILES_PATH = "/files/";
    /** Action the square rows carry; the client sends it back to open a category or a list. */
    static final String ACTION_SQUARE = "square";
    /** Action the topic rows carry; the client sends it back to open a topic. */
    static final String ACTION_TOPIC = "topic";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Catalog catalog;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Thread acceptThread;
    private final Map<String, String> deviceIds = new HashMap<String, String>();
    private final List<Feedback> feedback = Collections.synchronizedList(new ArrayList<Feedback>());
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> fileGets = Collections.synchronizedList(new ArrayList<String>());
    /** Milliseconds to wait after each 8 KB of a file sent (0: none), so a test can stop a download mid-way. */
    public static volatile long fileChunkDelay = 0;

    private ReplacementServer(Catalog catalog, int port) throws IOException {
        this.catalog = catalog;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName(HOST));
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server-request");
            t.setDaemon(true);
            return t;
        });
        this.acceptThread = new Thread(this::acceptLoop, "replacement-server-" + socket.getLocalPort());
        this.acceptThread.setDaemon(true);
    }

    /** Loads dataDir/catalog.txt and starts listening on 127.0.0.1:port (0 = any free port). */
    public static ReplacementServer start(File dataDir, int port) throws IOException {
        ReplacementServer server = new ReplacementServer(Catalog.load(dataDir), port);
        server.acceptThread.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** "127.0.0.1:port", the value for com.obnorel.protocols.HttpHelper.serverAddress. */
    public String address() {
        return HOST + ":" + port();
    }

    public String baseUrl() {
        return "http://" + address();
    }

    /** The URL at which a catalog path (relative to the data directory) is served. */
    public String fileUrl(String path) {
        return baseUrl() + FILES_PATH + path;
    }

    /** Every feedback received so far, oldest first. */
    public List<Feedback> feedback() {
        synchronized (feedback) {
            return new ArrayList<Feedback>(feedback);
        }
    }

    /** The action of every xmlrpc POST received so far, oldest first. */
    public List<String> actions() {
        synchronized (actions) {
            return new ArrayList<String>(actions);
        }
    }

    /** Every file GET received so far, oldest first: the path, then its Range header if any. */
    public List<String> fileGets() {
        synchronized (fileGets) {
            return new ArrayList<String>(fileGets);
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** Arguments: [port (default 0)] [data directory (default stubs/server/data)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        ReplacementServer server = start(dataDir, port);
        System.out.println("ReplacementServer listening on " + server.baseUrl() + " (data: " + dataDir.getAbsolutePath() + ")");
        server.acceptThread.join();
    }

    // ---- HTTP ----

    private static final class Request {
        String method;
        String path;
        String query;
        final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
    }

    private static final class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];
        File file;
        long offset;
        long length;

        Response(int status, String contentType, String text) {
            this.status = status;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
            if (text != null) {
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (SocketException e) {
                return;
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = readRequest(in, s.getOutputStream());
            if (request == null) {
                return;
            }
            Response response;
            try {
                response = dispatch(request);
            } catch (Exception e) {
                response = new Response(500, "text/plain; charset=UTF-8", "server error: " + e);
            }
            writeResponse(s.getOutputStream(), request, response);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no valid request
        }
    }

    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.length() == 0) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request request = new Request();
        request.method = parts[0];
        String target = parts[1];
        int q = target.indexOf('?');
        request.path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8);
        request.query = q < 0 ? "" : target.substring(q + 1);
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        String length = request.headers.get("Content-Length");
        if (length != null && "100-continue".equalsIgnoreCase(request.headers.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if (length != null) {
            request.body = in.readNBytes(Integer.parseInt(length));
        }
        return request;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void writeResponse(OutputStream out, Request request, Response response) throws IOException {
        long length = response.file != null ? response.length : response.body.length;
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(request.method)) {
            if (response.file != null) {
                try (RandomAccessFile file = new RandomAccessFile(response.file, "r")) {
                    file.seek(response.offset);
                    byte[] buf = new byte[8192];
                    long left = response.length;
                    while (left > 0) {
                        int n = file.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                        left -= n;
                        if (fileChunkDelay > 0) {
                            out.flush();
                            try {
                                Thread.sleep(fileChunkDelay);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else {
                out.write(response.body);
            }
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 416: return "Range Not Satisfiable";
            default: return "Internal Server Error";
        }
    }

    private Response dispatch(Request request) throws Exception {
        String method = request.method;
        String path = request.path;
        if ("/getDeviceId".equals(path) && "GET".equals(method)) {
            return new Response(200, "text/plain; charset=UTF-8", deviceId(query(request.query)));
        }
        if (XMLRPC_PATH.equals(path) && "POST".equals(method)) {
            Document doc = parseXml(request.body);
            if (doc == null) {
                return new Response(400, "text/plain; charset=UTF-8", "request is not XML");
            }
            String reply = xmlrpc(new Call(doc));
            return reply == null ? new Response(400, "text/plain; charset=UTF-8", "unknown request")
                    : new Response(200, "text/xml; charset=UTF-8", reply);
        }
        if (XMLRPC_PATH.equals(path) && "GET".equals(method)) {
            return new Response(200, "text/xml; charset=UTF-8", lookup(query(request.query)));
        }
        if (path.startsWith(FEE_PATH) && "POST".equals(method)) {
            Document doc = parseXml(request.body);
            if (doc == null) {
                return new Response(400, "text/plain; charset=UTF-8", "request is not XML");
            }
            return new Response(200, "text/xml; charset=UTF-8", feePoints(doc));
        }
        if (path.startsWith(FILES_PATH)) {
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                return new Response(405, "text/plain; charset=UTF-8", "GET or HEAD only");
            }
            if ("GET".equals(method)) {
                String range = request.headers.get("Range");
                fileGets.add(path.substring(FILES_PATH.length()) + (range == null ? "" : " " + range));
            }
            return file(path.substring(FILES_PATH.length()), request.headers.get("Range"));
        }
        return new Response(404, "text/plain; charset=UTF-8", "not found: " + path);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** URL-decodes as UTF-8; text that is not URL-encoded comes back as it is. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Document parseXml(byte[] body) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- files ----

    private Response file(String relative, String range) throws IOException {
        File base = catalog.dataDir.getCanonicalFile();
        File file = new File(base, relative).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
            return new Response(404, "text/plain; charset=UTF-8", "no such file: " + relative);
        }
        long size = file.length();
        long first = 0;
        long last = size - 1;
        boolean partial = false;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            first = Long.parseLong(m.group(1));
            if (m.group(2).length() > 0) {
                last = Math.min(last, Long.parseLong(m.group(2)));
            }
            if (first >= size || first > last) {
                Response refused = new Response(416, "text/plain; charset=UTF-8", "range not satisfiable");
                refused.headers.put("Content-Range", "bytes */" + size);
                return refused;
            }
            partial = true;
        }
        Response response = new Response(partial ? 206 : 200, contentType(file.getName()), null);
        response.headers.put("Accept-Ranges", "bytes");
        if (partial) {
            response.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + size);
        }
        response.file = file;
        response.offset = first;
        response.length = Math.max(0, last - first + 1);
        return response;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".lrc") || lower.endsWith(".txt")) return "text/plain; charset=UTF-8";
        if (lower.endsWith(".html")) return "text/html; charset=UTF-8";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Absolute URL of a catalog path. */
    private String link(String path) {
        return path == null ? null : fileUrl(path);
    }

    // ---- device registry ----

    /**
     * One id per imei (imsi when there is no imei); an id the client already holds is returned
     * as it is. A request that is not from the android platform gets "error".
     */
    private String deviceId(Map<String, String> params) {
        if (!"android".equals(params.get("platform"))) {
            return "error";
        }
        synchronized (deviceIds) {
            String held = params.get("deviceId");
            if (held != null && deviceIds.containsValue(held)) {
                return held;
            }
            String imei = params.get("imei");
            String key = imei != null && imei.length() > 0 ? imei : String.valueOf(params.get("imsi"));
            String id = deviceIds.get(key);
            if (id == null) {
                id = String.valueOf(860000000001L + deviceIds.size());
                deviceIds.put(key, id);
            }
            return id;
        }
    }

    // ---- xmlrpc ----

    /** The envelope of one xmlrpc POST (services.md §3.3). */
    private static final class Call {
        final String action;
        final String deviceId;
        int page = 1;
        final Map<String, String> fields = new HashMap<String, String>();

        Call(Document doc) {
            Element root = doc.getDocumentElement();
            action = childText(root, "action");
            deviceId = childText(root, "deviceId");
            NodeList requests = root.getElementsByTagName("request");
            if (requests.getLength() > 0) {
                Element request = (Element) requests.item(0);
                try {
                    page = Math.max(1, Integer.parseInt(request.getAttribute("page")));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        fields.putIfAbsent(n.getNodeName(), n.getTextContent());
                    }
                }
            }
        }

        /** A request field, "" when absent. */
        String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        private static String childText(Element root, String name) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    return n.getTextContent().trim();
                }
            }
            return "";
        }
    }

    /** Builds a reply document. Attributes are name/value pairs; a null value is left out. */
    private static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xml>\n");

        Xml open(String tag, String... attributes) {
            sb.append('<').append(tag);
            attributes(attributes);
            sb.append(">\n");
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append(">\n");
            return this;
        }

        Xml empty(String tag, String... attributes) {
            sb.append('<').append(tag);
            attributes(attributes);
            sb.append(" />\n");
            return this;
        }

        Xml text(String tag, String value) {
            sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append(">\n");
            return this;
        }

        private void attributes(String[] attributes) {
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                if (attributes[i + 1] != null) {
                    sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
                }
            }
        }

        @Override
        public String toString() {
            return sb + "</xml>\n";
        }

        static String escape(String s) {
            StringBuilder out = new StringBuilder();
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&': out.append("&amp;"); break;
                    case '<': out.append("&lt;"); break;
                    case '>': out.append("&gt;"); break;
                    case '"': out.append("&quot;"); break;
                    case '\'': out.append("&apos;"); break;
                    default: out.append(c);
                }
            }
            return out.toString();
        }
    }

    private String xmlrpc(Call call) {
        actions.add(call.action);
        switch (call.action) {
            case "address": return addressReply();
            case "login": return new Xml().text("sessionid", UUID.randomUUID().toString().replace("-", "")).toString();
            case "find": return find(call);
            case "obnorel": return moreTopics(call);
            case ACTION_SQUARE: return square(call);
            case ACTION_TOPIC: return topic(call);
            case "v5resource": return resources(call);
            case "search": return search(call);
            case "hotsearch": return hotSearch();
            case "update": return update(call);
            case "suggest": return suggest(call);
            case "logout": return new Xml().text("status", "200").toString();
            default: return null;
        }
    }

    private String addressReply() {
        Catalog.Record server = catalog.first("server");
        return new Xml().open("server", "id", server.require("id"))
                .text("host", HOST).text("port", String.valueOf(port()))
                .text("copyright", server.get("copyright") == null ? "" : server.get("copyright"))
                .close("server").toString();
    }

    /** find: type 0 square level 1 with ads, type 1 song sheet, type 2 topics. */
    private String find(Call call) {
        String type = call.field("type");
        if ("0".equals(type)) {
            List<Catalog.Record> categories = catalog.all("category");
            int size = catalog.pageSize("square");
            List<Catalog.Record> rows = page(categories, call.page, size);
            Xml x = new Xml().open("response", response(call.page, pages(categories.size(), size), rows.size(), "list"));
            for (Catalog.Record category : rows) {
                x.empty("item", "id", category.require("sid"), "name", category.require("name"),
                        "discription", category.get("discription"), "action", ACTION_SQUARE,
                        "sid", category.require("sid"), "type", category.require("kind"),
                        "count", String.valueOf(category.integers("items").size()), "url", link(category.require("icon")));
            }
            if (call.page == 1) {
                for (Catalog.Record ad : catalog.all("ad")) {
                    boolean opensList = ad.integer("type") == 2;
                    x.empty("pic", "type", ad.require("type"), "url", link(ad.require("pic")),
                            "resourceurl", opensList ? null : link(ad.require("resource")),
                            "discription", ad.get("discription"),
                            "action", opensList ? ACTION_SQUARE : null,
                            "sid", opensList ? ad.require("list") : null,
                            "contentid", opensList ? ad.require("list") : null);
                }
            }
            return x.close("response").toString();
        }
        if ("1".equals(type)) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Catalog.Record sheet : catalog.all("songsheet")) {
                ids.addAll(sheet.integers("songs"));
            }
            return songs(catalog.songs(ids), call.page, catalog.pageSize("songsheet"), true);
        }
        if ("2".equals(type)) {
            return topicList(catalog.all("topic"), "2", call.page);
        }
        return null;
    }

    /** obnorel (type 101): the "more" topics under the topic whose contentid is the content. */
    private String moreTopics(Call call) {
        return topicList(moreTopicsOf(decode(call.field("content"))), "101", call.page);
    }

    private List<Catalog.Record> moreTopicsOf(String parent) {
        List<Catalog.Record> result = new ArrayList<Catalog.Record>();
        for (Catalog.Record more : catalog.all("moretopic")) {
            if (more.require("parent").equals(parent)) {
                result.add(more);
            }
        }
        return result;
    }

    private String topicList(List<Catalog.Record> topics, String sid, int page) {
        int size = catalog.pageSize("topics");
        List<Catalog.Record> rows = page(topics, page, size);
        Xml x = new Xml().open("response", response(page, pages(topics.size(), size), rows.size(), "list"));
        for (Catalog.Record topic : rows) {
            listRow(x, topic.require("contentid"), topic, ACTION_TOPIC, sid, topic.require("contentid"));
        }
        return x.close("response").toString();
    }

    private void listRow(Xml x, String id, Catalog.Record row, String action, String sid, String contentid) {
        x.empty("list", "id", id, "name", row.require("name"), "title", row.get("title"),
                "url", link(row.require("icon")), "discription", row.get("discription"),
                "action", action, "sid", sid, "contentid", contentid);
    }

    /**
     * The square rows' action: with a content, the songs of that list (level 3 and ad type 2);
     * without one, the level-2 rows of the category whose sid is the type.
     */
    private String square(Call call) {
        String content = decode(call.field("content"));
        if (content.length() > 0) {
            Catalog.Record list = catalog.find("list", "id", content);
            List<Catalog.Record> songs = list == null ? new ArrayList<Catalog.Record>() : catalog.songs(list.integers("songs"));
            return songs(songs, call.page, catalog.pageSize("square"), true);
        }
        Catalog.Record category = catalog.find("category", "sid", call.field("type"));
        if (category == null) {
            return songs(new ArrayList<Catalog.Record>(), call.page, catalog.pageSize("square"), true);
        }
        String kind = category.require("kind");
        List<Integer> items = category.integers("items");
        int size = catalog.pageSize("square");
        if ("song".equals(kind)) {
            return songs(catalog.songs(items), call.page, size, true);
        }
        if ("resource".equals(kind)) {
            return dances(items, call.page, size);
        }
        List<Integer> rows = page(items, call.page, size);
        Xml x = new Xml().open("response", response(call.page, pages(items.size(), size), rows.size(), "list"));
        for (Integer id : rows) {
            Catalog.Record list = catalog.find("list", "id", String.valueOf(id));
            listRow(x, String.valueOf(id), list, ACTION_SQUARE, String.valueOf(id), String.valueOf(id));
        }
        return x.close("response").toString();
    }

    /** The topic rows' action: the songs of the topic whose contentid is the content, paged. */
    private String topic(Call call) {
        String contentid = decode(call.field("content"));
        List<Catalog.Record> more = moreTopicsOf(contentid);
        if (!more.isEmpty()) {
            return topicList(more, "101", call.page);
        }
        Catalog.Record topic = catalog.find("topic", "contentid", contentid);
        if (topic == null) {
            topic = catalog.find("moretopic", "contentid", contentid);
        }
        List<Catalog.Record> songs = topic == null ? new ArrayList<Catalog.Record>() : catalog.songs(topic.integers("songs"));
        return songs(songs, call.page, catalog.pageSize("topicsongs"), true);
    }

    /** v5resource: type 1 content 7 the dances, paged; type 10 the featured resources. */
    private String resources(Call call) {
        String type = call.field("type");
        String content = decode(call.field("content"));
        if ("1".equals(type) && "7".equals(content)) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Catalog.Record dance : catalog.all("dance")) {
                ids.add(dance.integer("id"));
            }
            return dances(ids, call.page, catalog.pageSize("dances"));
        }
        if ("10".equals(type)) {
            List<Catalog.Record> featured = catalog.all("featured");
            Xml x = new Xml().open("response", response(1, 1, featured.size(), "10"));
            for (int i = 0; i < featured.size(); i++) {
                x.empty("item", "id", String.valueOf(i + 1), "name", featured.get(i).require("name"));
            }
            return x.close("response").toString();
        }
        return null;
    }

    private String dances(List<Integer> ids, int page, int size) {
        List<Integer> rows = page(ids, page, size);
        Xml x = new Xml().open("response", response(page, pages(ids.size(), size), rows.size(), "resource"));
        for (Integer id : rows) {
            Catalog.Record dance = catalog.find("dance", "id", String.valueOf(id));
            File file = catalog.file(dance.require("file"));
            x.empty("resource", "id", String.valueOf(id), "title", dance.get("title"), "name", dance.require("name"),
                    "discription", dance.get("discription"), "preview", link(dance.require("preview")),
                    "cover", link(dance.require("preview")), "url", link(dance.require("file")),
                    "size", String.valueOf(file.isFile() ? file.length() : 0),
                    "downloads", dance.get("downloads") == null ? "0" : dance.get("downloads"));
        }
        return x.close("response").toString();
    }

    /** search: songs whose title or artist contains the keyword, ignoring case. */
    private String search(Call call) {
        String keyword = decode(call.field("content")).trim().toLowerCase();
        List<Catalog.Record> found = new ArrayList<Catalog.Record>();
        if (keyword.length() > 0) {
            for (Catalog.Record song : catalog.all("song")) {
                if (song.require("title").toLowerCase().contains(keyword)
                        || song.require("artist").toLowerCase().contains(keyword)) {
                    found.add(song);
                }
            }
        }
        return songs(found, call.page, catalog.pageSize("search"), false);
    }

    private String hotSearch() {
        List<Catalog.Record> words = catalog.all("hotword");
        Xml x = new Xml().open("response", response(1, 1, words.size(), "1"));
        for (int i = 0; i < words.size(); i++) {
            x.empty("hot", "id", String.valueOf(i + 1), "name", words.get(i).require("name"));
        }
        return x.close("response").toString();
    }

    /** update: needupdate is true when the client's version is older than the catalog's. */
    private String update(Call call) {
        Catalog.Record update = catalog.first("update");
        boolean need = compareVersions(call.field("clientversion"), update.require("version")) < 0;
        return new Xml().text("needupdate", String.valueOf(need))
                .text("flush", String.valueOf(need && "true".equals(update.get("force"))))
                .text("version", update.require("version"))
                .text("url", link(update.require("apk")))
                .text("discription", update.get("discription") == null ? "" : update.get("discription"))
                .toString();
    }

    /** Compares dotted versions number by number; a version without numbers is the oldest. */
    static int compareVersions(String a, String b) {
        String[] pa = a.replaceAll("[^0-9]+", " ").trim().split(" ");
        String[] pb = b.replaceAll("[^0-9]+", " ").trim().split(" ");
        if (pa[0].length() == 0) {
            return pb[0].length() == 0 ? 0 : -1;
        }
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
            long vb = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private String suggest(Call call) {
        feedback.add(new Feedback(call.deviceId, decode(call.field("content")), decode(call.field("contact"))));
        return new Xml().text("status", "200").toString();
    }

    private String songs(List<Catalog.Record> all, int page, int size, boolean withId) {
        List<Catalog.Record> rows = page(all, page, size);
        Xml x = new Xml().open("response", response(page, pages(all.size(), size), rows.size(), "song"));
        for (Catalog.Record song : rows) {
            x.empty("song", "id", withId ? song.require("id") : null, "name", song.require("title"),
                    "artist", song.require("artist"), "url", link(song.require("url")),
                    "aacurl", link(song.require("aacurl")),
                    "aacsize", String.valueOf(catalog.file(song.require("aacurl")).length()),
                    "lyrics", link(song.require("lyrics")), "cover", link(song.require("cover")),
                    "size", String.valueOf(catalog.file(song.require("url")).length()),
                    "kbps", song.require("kbps"), "crurl", song.get("copyright"));
        }
        return x.close("response").toString();
    }

    /** Attributes of a <response>: total is the number of pages, count the rows in this one. */
    private String[] response(int page, int total, int count, String type) {
        String version = catalog.first("catalog").require("version");
        return new String[] {"newversion", version, "page", String.valueOf(page), "total", String.valueOf(total),
                "count", String.valueOf(count), "version", version, "type", type,
                "pay", "0", "paytype", "0", "price", "0"};
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    // ---- cover and lyric lookups ----

    /**
     * GET on the xmlrpc URL: type 2 looks up a cover, type 3 a lyric file, for the song named
     * by song (and artist when given); a cover may also be found by album.
     */
    private String lookup(Map<String, String> params) {
        String type = params.get("type");
        if (!"2".equals(type) && !"3".equals(type)) {
            return new Xml().text("status", "400").toString();
        }
        String artist = value(params.get("artist"));
        String album = value(params.get("album"));
        String title = value(params.get("song"));
        Catalog.Record match = null;
        for (Catalog.Record song : catalog.all("song")) {
            boolean artistFits = artist.length() == 0 || artist.equalsIgnoreCase(song.require("artist"));
            if (artistFits && title.length() > 0 && title.equalsIgnoreCase(song.require("title"))) {
                match = song;
                break;
            }
            if (match == null && "2".equals(type) && artistFits && album.length() > 0 && album.equalsIgnoreCase(song.get("album"))) {
                match = song;
            }
        }
        if (match == null) {
            return new Xml().text("status", "404").toString();
        }
        Xml x = new Xml().text("status", "200").text("name", match.require("title"))
                .text("album", match.get("album") == null ? "" : match.get("album"));
        if ("2".equals(type)) {
            x.text("cover", link(match.require("cover")));
        } else {
            x.text("lyrics", link(match.require("lyrics")));
        }
        return x.toString();
    }

    private static String value(String s) {
        return s == null ? "" : s.trim();
    }

    // ---- fee points (billing host) ----

    /** One <fp> per <fpid> asked for, in order; an unknown fee point gives an <err> reply. */
    private String feePoints(Document doc) {
        NodeList fpids = doc.getElementsByTagName("fpid");
        if (fpids.getLength() == 0) {
            return new Xml().text("err", "no fee point asked for").toString();
        }
        Xml x = new Xml();
        for (int i = 0; i < fpids.getLength(); i++) {
            String fpid = fpids.item(i).getTextContent().trim();
            Catalog.Record rule = catalog.find("fee", "fpid", fpid);
            if (rule == null) {
                return new Xml().text("err", "unknown fee point " + fpid).toString();
            }
            x.open("fp").text("pt", value(rule.get("pt"))).text("ts", value(rule.get("ts")))
                    .text("ud", value(rule.get("ud"))).text("my", rule.require("my")).close("fp");
        }
        return x.toString();
    }
}
