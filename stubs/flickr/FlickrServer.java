/*
 * Stand-in for Flickr's REST API and photo hosts, which can't be reached here: a small HTTP server
 * on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost / http.proxyPort), so no
 * host or address in the app changes. It serves the photos of photos.tsv beside it:
 * flickr.interestingness.getList page by page, and each photo's image as a JPEG made on request,
 * one plain colour per photo.
 */
package flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class FlickrServer
{
    private static final Pattern ImagePath = Pattern.compile("/(\\w+)/([^_/]+)_([^_/]+)(_m|_b)?\\.jpg");
    private static FlickrServer m_running;

    private final List<String[]> m_photos = new ArrayList<String[]>();
    private final HttpServer m_server;

    /**
     * Starts the server once per process and points the JVM's HTTP proxy settings at it.
     */
    public static synchronized FlickrServer start() throws IOException
    {
        if (m_running == null)
            m_running = new FlickrServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(m_running.m_server.getAddress().getPort()));
        return m_running;
    }

    private FlickrServer() throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                FlickrServer.class.getResourceAsStream("photos.tsv"), StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            if (!line.startsWith("#"))
                m_photos.add(line.split("\t", -1));
        reader.close();
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
    }

    /** The photos served, each as the columns of photos.tsv. */
    public List<String[]> getPhotos()
    {
        return m_photos;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        Matcher image = ImagePath.matcher(uri.getPath());
        if (uri.getPath().startsWith("/services/rest"))
            send(exchange, 200, "application/json", rest(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8));
        else if (image.matches())
            sendImage(exchange, host, image);
        else
            send(exchange, 404, "text/plain", new byte[0]);
    }

    private String rest(Map<String, String> query)
    {
        // Any method other than flickr.interestingness.getList fails here, and the api_key
        // argument is never checked, whereas Flickr rejects a request that lacks a valid key.
        if (!"flickr.interestingness.getList".equals(query.get("method")))
            return "{\"stat\":\"fail\",\"code\":112,\"message\":\"Method \\\"" + escape(String.valueOf(query.get("method"))) + "\\\" not found\"}";
        // per_page is taken as given with no upper bound, whereas Flickr caps it at 500 for this
        // method.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "100"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        List<String> extras = Arrays.asList(query.getOrDefault("extras", "").split(","));
        StringBuilder json = new StringBuilder();
        // The body is always bare JSON whatever the format and nojsoncallback arguments say,
        // whereas Flickr answers in XML unless format=json is given and wraps JSON in a
        // jsonFlickrApi callback unless nojsoncallback=1.
        json.append("{\"photos\":{\"page\":").append(page)
                .append(",\"pages\":").append((m_photos.size() + perPage - 1) / perPage)
                .append(",\"perpage\":").append(perPage)
                .append(",\"total\":\"").append(m_photos.size()).append("\",\"photo\":[");
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, m_photos.size()); i++)
        {
            String[] p = m_photos.get(i);
            if (i > (page - 1) * perPage)
                json.append(',');
            json.append("{\"id\":\"").append(p[0]).append("\",\"owner\":\"").append(p[1])
                    .append("\",\"secret\":\"").append(p[2]).append("\",\"server\":\"").append(p[3])
                    .append("\",\"farm\":").append(p[4]).append(",\"title\":\"").append(escape(p[5]))
                    .append("\",\"ispublic\":1,\"isfriend\":0,\"isfamily\":0");
            if (extras.contains("tags"))
                json.append(",\"tags\":\"").append(escape(p[6])).append('"');
            if (extras.contains("geo") && !p[7].isEmpty())
                json.append(",\"latitude\":").append(p[7]).append(",\"longitude\":").append(p[8]).append(",\"accuracy\":\"16\"");
            if (extras.contains("owner_name"))
                json.append(",\"ownername\":\"").append(escape(p[9])).append('"');
            if (extras.contains("views"))
                json.append(",\"views\":\"").append(p[10]).append('"');
            json.append('}');
        }
        return json.append("]},\"stat\":\"ok\"}").toString();
    }

    private void sendImage(HttpExchange exchange, String host, Matcher image) throws IOException
    {
        for (String[] p : m_photos)
        {
            if (host.equals("farm" + p[4] + ".static.flickr.com") && image.group(1).equals(p[3])
                    && image.group(2).equals(p[0]) && image.group(3).equals(p[2]))
            {
                int width = "_m".equals(image.group(4)) ? 240 : "_b".equals(image.group(4)) ? 1024 : 500;
                BufferedImage picture = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
                float hue = (Long.parseLong(p[0]) * 0.618034f) % 1f;
                int rgb = Color.HSBtoRGB(hue, 0.6f, 0.85f);
                for (int y = 0; y < picture.getHeight(); y++)
                    for (int x = 0; x < width; x++)
                        picture.setRGB(x, y, rgb);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(picture, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> result = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                result.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static String escape(String text)
    {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
