// Stand-in for the game's score server (the host scores.example in GameMIDlet), not the real one.
// It keeps the uploads in memory. The upload address records the name, score and phone it is sent
// and answers "OK", or "fail" when one is missing or the score is not a number; the ranking address
// lists what was recorded, highest score first. The game reaches it through the host's HTTP proxy
// setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// The game sends the name unencoded, so the request line is read as raw UTF-8 bytes; % escapes are
// decoded too. Each request gets an HTTP/1.0 answer and the connection is closed.
// Run: java stubs/ScoreServer.java [port]   (port 8099 when none is given)

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final String PAGES = "/mainpage/point/BeetleKing2/";

    private static final List<String[]> scores = new ArrayList<>();

    private static final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            out.println("score server on 127.0.0.1:" + port);
            while (true) {
                try (Socket client = server.accept()) {
                    answer(client);
                } catch (IOException e) {
                    out.println("request failed: " + e);
                }
            }
        }
    }

    private static void answer(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String[] request = line(in).split(" ");
        while (!line(in).isEmpty()) {
            // headers are not needed
        }
        String target = request.length > 1 ? request[1] : "";
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', "http://".length());
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        OutputStream reply = client.getOutputStream();
        if (path.equals(PAGES + "add_BeetleKing2.php")) {
            reply(reply, "200 OK", upload(query(mark < 0 ? null : target.substring(mark + 1))), "text/plain");
        } else if (path.equals(PAGES + "BeetleKing2.php")) {
            reply(reply, "200 OK", ranking(), "text/html; charset=UTF-8");
        } else {
            reply(reply, "404 Not Found", "not found", "text/plain");
        }
    }

    /** One line of the request, without its CR LF, its bytes read as UTF-8. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n';) {
            if (b < 0) {
                break;
            }
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
    }

    private static String upload(Map<String, String> query) {
        String name = query.get("name"), score = query.get("score"), phone = query.get("phone");
        if (name == null || name.isEmpty() || phone == null || phone.isEmpty()
                || score == null || !score.matches("-?\\d+")) {
            return "fail";
        }
        scores.add(new String[] {name, score, phone});
        out.println("recorded " + name + " " + score + " " + phone);
        return "OK";
    }

    private static String ranking() {
        List<String[]> sorted = new ArrayList<>(scores);
        sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder page = new StringBuilder("<html><body><h1>Ranking</h1><ol>\n");
        for (String[] entry : sorted) {
            page.append("<li>").append(escape(entry[0])).append(' ').append(entry[1]).append("</li>\n");
        }
        return page.append("</ol></body></html>\n").toString();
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

    private static void reply(OutputStream reply, String status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n";
        reply.write(head.getBytes(StandardCharsets.US_ASCII));
        reply.write(bytes);
        reply.flush();
    }
}
