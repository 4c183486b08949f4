/* Stand-in for the app's news servers, written for this project: answers the app's requests over
 * HTTP (port 80) and HTTPS (port 443) on 127.0.0.1, computing each answer from the request and the
 * data files in stubs/server-data/ (the *.tsv tables, and the files under www/ served by path). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

    private static File data = null;
    // Papers posted to /ln/add_favorites.php: {state, name, link}.
    private static final List<String[]> addedPapers = new ArrayList<String[]>();

    /**
     * Starts both servers once per JVM; later calls do nothing, also from a Robolectric sandbox
     * of another graphics mode, which loads this class again. The key is the PKCS12 store that the
     * JVM is given as its trust store. All threads are daemons, so the JVM can exit.
     */
    public static synchronized void start(File dataDir) {
        if (data != null || System.getProperty("stubserver.started") != null)
            return;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer[] servers = {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https};
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                return thread;
            });
            data = dataDir;
            for (HttpServer server : servers) {
                server.createContext("/", StubServer::handle);
                server.setExecutor(pool);
            }
            // A server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> {
                for (HttpServer server : servers)
                    server.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every request the app makes is a POST whose raw body is TYPE=ITEM in UTF-8, read, as a form
     * handler reads it, only when it is sent as a form; anything else is a file, or a page for a
     * link the data names.
     */
    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type")))
            body = "";
        String[] request = body.split("=", 2);
        String item = request.length > 1 ? request[1] : "";
        String answer = null;
        byte[] bytes = null;
        String contentType = "application/json; charset=utf-8";
        switch (path) {
            case "/ln/live_new.php":
                answer = liveNews(request[0], item);
                break;
            case "/news/newsapps.php":
                answer = newsPapers(request[0], item);
                break;
            case "/news/news_config.php":
                answer = appConfig(request[0], item);
                break;
            case "/developerapps/devapps.php":
                answer = json(new String[] {"uid", "name", "caption", "image", "freeorpaid", "link"},
                        request[0].equals("DEVELOPER_APPS") ? table("apps.tsv") : new ArrayList<String[]>());
                break;
            case "/ln/add_favorites.php":
                answer = addPaper(body);
                break;
            default:
                // Logo folders are named after the app with spaces as underscores, as the app asks.
                File file = new File(data, "www" + path.replace(' ', '_'));
                if (file.isFile()) {
                    bytes = Files.readAllBytes(file.toPath());
                    contentType = path.endsWith(".png") ? "image/png" : "application/rss+xml; charset=utf-8";
                } else {
                    contentType = "text/html; charset=utf-8";
                    answer = page(path);
                }
        }
        if (answer != null)
            bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", bytes == null ? "text/plain" : contentType);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null)
            exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The feeds of the state, plus the "General" ones. */
    static String liveNews(String type, String state) throws IOException {
        List<String[]> feeds = new ArrayList<String[]>();
        for (String[] feed : table("feeds.tsv"))
            if (type.equals("STATE_LIVE_NEWS") && (feed[1].equalsIgnoreCase(state) || feed[1].equals("General")))
                feeds.add(feed);
        return json(new String[] {"uid", "state_name", "feed_name", "feed_category", "feed_display_index",
                "feed_link", "feed_language"}, feeds);
    }

    /** The app's papers, plus those posted for the app's state (these have no logo). */
    static String newsPapers(String type, String appName) throws IOException {
        List<String[]> papers = new ArrayList<String[]>();
        for (String[] paper : table("papers.tsv"))
            if (type.equals("NEWS_PAPER_REQUEST") && paper[0].equalsIgnoreCase(appName))
                papers.add(new String[] {paper[1], paper[2], paper[3]});
        for (String[] config : table("config.tsv"))
            if (type.equals("NEWS_PAPER_REQUEST") && config[0].equalsIgnoreCase(appName))
                synchronized (addedPapers) {
                    for (String[] paper : addedPapers)
                        if (paper[0].equalsIgnoreCase(config[1]))
                            papers.add(new String[] {paper[1], paper[2], ""});
                }
        return json(new String[] {"news_paper_name", "news_paper_link", "news_paper_image_link"}, papers);
    }

    /** The body is APP_NAME=APP_CONFIG; an app with no configuration gets ads off. */
    static String appConfig(String appName, String item) throws IOException {
        List<String[]> configs = new ArrayList<String[]>();
        for (String[] config : table("config.tsv"))
            if (item.equals("APP_CONFIG") && config[0].equalsIgnoreCase(appName))
                configs.add(new String[] {config[0], config[2]});
        if (item.equals("APP_CONFIG") && configs.isEmpty())
            configs.add(new String[] {appName, "0"});
        return json(new String[] {"news_app_name", "app_ad_status"}, configs);
    }

    /** The body is STATE=NAME=LINK; the stored paper is answered back. */
    static String addPaper(String body) {
        List<String[]> added = new ArrayList<String[]>();
        String[] paper = body.split("=", 3);
        if (paper.length == 3) {
            synchronized (addedPapers) {
                addedPapers.add(paper);
            }
            added.add(new String[] {paper[1], paper[2], ""});
        }
        return json(new String[] {"news_paper_name", "news_paper_link", "news_paper_image_link"}, added);
    }

    /** A small page for a paper's link or a feed item's link, or null when the data names none. */
    static String page(String path) throws IOException {
        for (String[] paper : table("papers.tsv"))
            if (paper[2].replaceFirst("^https?://[^/]*", "").equals(path))
                return html(paper[1], "Today's edition of " + paper[1] + ".");
        File[] feeds = new File(data, "www/rss").listFiles();
        for (int i = 0; feeds != null && i < feeds.length; i++) {
            try {
                NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feeds[i])
                        .getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    Element feedItem = (Element) items.item(j);
                    if (text(feedItem, "link").replaceFirst("^https?://[^/]*", "").equals(path))
                        return html(text(feedItem, "title"), text(feedItem, "description"));
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return null;
    }

    static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    static String html(String title, String text) {
        title = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    /** The rows of a tab-separated data file; lines starting with # are comments. */
    static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        return rows;
    }

    /** A JSON array of objects, one per row, the row's values as strings under the given keys. */
    static String json(String[] keys, List<String[]> rows) {
        StringBuilder out = new StringBuilder("[");
        for (String[] row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                out.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"");
                for (char c : row[i].toCharArray())
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                out.append('"');
            }
            out.append('}');
        }
        return out.append(']').toString();
    }
}
