// Stand-in for the video site behind the string resource prelink, which can't be reached here: a
// small HTTP server on this machine. From the folder it is given it serves, for a clip <id>, the
// watch page /watch?v=<id> listing its streams (itag 18 from <id>.mp4, itag 22 from <id>.hd.mp4)
// and the clip files themselves under /clips/.
// Run: java -cp target/classes videosite.VideoSiteServer <folder> [port]
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VideoSiteServer {

    /** The port that prelink names. */
    public static final int PORT = 47123;

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/watch", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("v=") ? query.substring(2) : "";
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/clips/";
            StringBuilder streams = new StringBuilder();
            if (new File(folder, id + ".hd.mp4").isFile()) {
                streams.append("{\"itag\":22,\"url\":\"").append(base).append(id).append(".hd.mp4\"}");
            }
            if (new File(folder, id + ".mp4").isFile()) {
                streams.append(streams.length() > 0 ? "," : "").append("{\"itag\":18,\"url\":\"").append(base).append(id).append(".mp4\"}");
            }
            if (streams.length() == 0) {
                send(exchange, 404, "No such video".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, ("<html><body><script>var player = {\"videoId\":\"" + id + "\",\"streams\":["
                        + streams + "]};</script></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/clips/", exchange -> {
            File clip = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (clip.isFile()) {
                send(exchange, 200, Files.readAllBytes(clip.toPath()));
            } else {
                send(exchange, 404, "No such clip".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(new File(args[0]), port);
        System.out.println("Video site stand-in on http://localhost:" + port + "/watch?v=<id>, clips from " + args[0]);
    }
}
