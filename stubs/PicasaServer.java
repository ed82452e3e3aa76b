// Stand-in for the Picasa Web Albums data API, which can't be reached here: serves a folder of photos,
// listed in its photos.tsv (file, title, description, comma-separated tags, rating), as one album.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class PicasaServer {
    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        // Every path under this prefix gets the same whole-album feed, whatever user, album or
        // query it names. The Picasa API, by contrast, serves the named user's album and pages it
        // by start-index and max-results.
        server.createContext("/data/feed/api/user/", exchange -> {
            StringBuilder xml = new StringBuilder("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gphoto="
                    + "'http://schemas.google.com/photos/2007' xmlns:media='http://search.yahoo.com/mrss/'"
                    + " xmlns:gd='http://schemas.google.com/g/2005'>");
            List<String> lines = Files.readAllLines(dir.resolve("photos.tsv"));
            for (int i = 1; i <= lines.size(); i++) {
                String[] f = lines.get(i - 1).replace("&", "&amp;").replace("<", "&lt;").split("\t", -1);
                xml.append("<entry><gphoto:id>" + i + "</gphoto:id><title>" + f[1]
                        + "</title><summary>" + f[2] + "</summary><media:group><media:keywords>" + f[3]
                        + "</media:keywords></media:group>");
                if (!f[4].isEmpty()) {
                    xml.append("<gd:rating min='1' max='5' average='" + f[4] + "'/>");
                }
                xml.append("<content type='" + Files.probeContentType(Path.of(f[0])) + "' src='http://localhost:"
                        + args[1] + "/photos/" + f[0] + "'/></entry>");
            }
            send(exchange, "application/atom+xml", xml.append("</feed>").toString().getBytes("UTF-8"));
        });
        server.createContext("/photos/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(8);
            Path file = dir.resolve(name);
            if (name.contains("/") || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, Files.probeContentType(file), Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("Serving on port " + args[1]);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
