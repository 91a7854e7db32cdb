// Stand-in for the game's score server (the host scores.example in GameMIDlet), not the real one.
// It keeps the uploads in memory. The upload address records the name, score and phone it is sent
// and answers "OK", or "fail" when one is missing or the score is not a number; the ranking address
// lists what was recorded, highest score first. The game reaches it through the host's HTTP proxy
// setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run: java stubs/ScoreServer.java [port]   (port 8099 when none is given)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final String PAGES = "/mainpage/point/BeetleKing2/";

    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PAGES + "add_BeetleKing2.php", ScoreServer::upload);
        server.createContext(PAGES + "BeetleKing2.php", ScoreServer::ranking);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String name = query.get("name"), score = query.get("score"), phone = query.get("phone");
        String answer = "fail";
        if (name != null && !name.isEmpty() && phone != null && !phone.isEmpty()
                && score != null && score.matches("-?\\d+")) {
            synchronized (scores) {
                scores.add(new String[] {name, score, phone});
            }
            System.out.println("recorded " + name + " " + score + " " + phone);
            answer = "OK";
        }
        reply(exchange, answer, "text/plain");
    }

    private static void ranking(HttpExchange exchange) throws IOException {
        List<String[]> sorted;
        synchronized (scores) {
            sorted = new ArrayList<>(scores);
        }
        sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder page = new StringBuilder("<html><body><h1>Ranking</h1><ol>\n");
        for (String[] entry : sorted) {
            page.append("<li>").append(escape(entry[0])).append(' ').append(entry[1]).append("</li>\n");
        }
        reply(exchange, page.append("</ol></body></html>\n").toString(), "text/html; charset=UTF-8");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
