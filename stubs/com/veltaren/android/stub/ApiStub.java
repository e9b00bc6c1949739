/*
 * Answers each request from the parsed data file by matching its path. The Authorization token
 * selects the user, lecture-complete calls are recorded in completedLectures, and nothing found
 * gives 404.
 */
package com.veltaren.android.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the course platform's API: an HTTP server on localhost:8089 that answers from
 * stubs/api-data.json and answers 405 to an unknown token.
 */
public class ApiStub {

    public final List<String> completedLectures = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final HttpServer server;

    public ApiStub(String dataFile) throws IOException {
        data = new JsonParser().parse(Files.readString(Path.of(dataFile))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiStub("stubs/api-data.json");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String[] parts = path.split("/");
        JsonObject user = find("users", "token", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""));
        JsonElement answer = null;
        if (user == null || path.equals("/users/me")) {
            answer = user;
        } else if (path.equals("/users/me/uservoice-sso")) {
            answer = user.get("sso");
        } else if (path.equals("/users/me/courses")) {
            JsonArray ids = user.getAsJsonArray("courses");
            JsonArray courses = new JsonArray();
            for (int i = 0; i < ids.size() && (query == null || i < Integer.parseInt(query.replace("page_size=", ""))); i++) {
                courses.add(find("courses", "id", ids.get(i).getAsString()));
            }
            answer = new JsonParser().parse("{\"courses\":" + courses + ",\"pagination\":{\"total\":" + ids.size() + "}}");
        } else if (path.startsWith("/courses/")) {
            answer = find("courses", "id", parts[2]);
        } else if (path.startsWith("/fraud-users/")) {
            answer = find("fraudUsers", "id", parts[2]);
        } else if (path.matches("/lectures/\\d+/complete")) {
            completedLectures.add(parts[2]);
            answer = new JsonObject();
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(user == null ? 405 : answer == null ? 404 : 200, answer == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
