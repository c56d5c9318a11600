/*
 * Stand-in for the update site, which can't be reached here: a static file server for a folder,
 * listening on loopback. Start it as `java stubs/UpdateSite.java PORT FOLDER` and point the
 * updater at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT; a proxied request names
 * the whole address, and the file is served by its path.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateSite {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("Update site serving " + folder + " on port " + args[0]);
    }
}
