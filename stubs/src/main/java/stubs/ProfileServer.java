// Stand-in for the Mojang profile service, see README; like it, refuses over 10 names a request.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ProfileServer {

    /** Port 0 takes any free one. */
    public static HttpServer start(int port, Path playersFile) throws IOException {
        // Profiles come from a local file, one player per line as name then UUID, not from real
        // accounts.
        Map<String, String[]> players = new HashMap<>();
        for (String line : Files.readAllLines(playersFile)) {
            String[] player = line.trim().split("\\s+");
            players.put(player[0].toLowerCase(), player);
        }
        // Listens only on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/profiles/minecraft", exchange -> {
            JsonArray names = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonArray.class);
            if (names.size() > 10) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            JsonArray found = new JsonArray();
            for (JsonElement name : names) {
                String[] player = players.get(name.getAsString().toLowerCase());
                if (player != null) {
                    JsonObject profile = new JsonObject();
                    profile.addProperty("id", player[1].replace("-", ""));
                    profile.addProperty("name", player[0]);
                    found.add(profile);
                }
            }
            byte[] body = found.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Usage: ProfileServer players-file port */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[1]), Paths.get(args[0]));
    }
}
