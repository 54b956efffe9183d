/*
 * Stand-in for the game's leaderboard server, which is not part of this project: a small HTTP
 * server on loopback that answers GetHighscoresTask's path with the boards in leaderboards.txt
 * (a line each: the board's id, then its body), and 404 for any other board or path. The task's
 * host is pointed here by the JVM's http.proxyHost and http.proxyPort.
 *
 * Start it from the project's root: java stubs/leaderboard/LeaderboardServer.java [port] [file]
 */
package leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LeaderboardServer {
    static final String PATH = "/webservices/djdcandroid/leaderboard.cfm";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path boards = Paths.get(args.length > 1 ? args[1] : "stubs/leaderboard/leaderboards.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, boards));
        server.start();
        System.out.println("Leaderboard stand-in on 127.0.0.1:" + port);
    }

    static void answer(HttpExchange exchange, Path boards) throws IOException {
        String body = null;
        String query = exchange.getRequestURI().getQuery();
        if (PATH.equals(exchange.getRequestURI().getPath()) && query != null && query.startsWith("l=")) {
            String board = query.substring(2) + " ";
            for (String line : Files.readAllLines(boards, StandardCharsets.UTF_8)) {
                if (line.startsWith(board)) {
                    body = line.substring(board.length());
                }
            }
        }
        byte[] bytes = (body != null ? body : "no such board").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
