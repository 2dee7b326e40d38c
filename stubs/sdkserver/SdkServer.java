/*
 * Stand-in for the SDK's own server (login and ad logs), which can't be had; see README.
 * POST /login: the form fields (URL-encoded) that NetConnect sends; an empty or unknown uid gets a
 * new uid and registration time, a known one keeps its own; the answer carries the ad config read
 * from a file.
 * POST /log: prints the record and answers {"code":0}.
 * Run: java stubs/sdkserver/SdkServer.java PORT AD_CONFIG_JSON USERS_FILE
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class SdkServer {
    private final Properties users = new Properties();
    private final File usersFile;
    private final String adConfig;

    private SdkServer(File adConfigFile, File usersFile) throws IOException {
        this.usersFile = usersFile;
        String json = new String(Files.readAllBytes(adConfigFile.toPath()), StandardCharsets.UTF_8).trim();
        // the config object's members, to go into the answer's data object
        adConfig = json.substring(1, json.length() - 1).trim();
        if (usersFile.exists()) {
            try (FileReader reader = new FileReader(usersFile)) {
                users.load(reader);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        SdkServer sdkServer = new SdkServer(new File(args[1]), new File(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/login", exchange -> sdkServer.login(exchange));
        server.createContext("/log", exchange -> sdkServer.log(exchange));
        server.start();
        System.out.println("[sdk-server] listening on port " + args[0]);
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private synchronized void login(HttpExchange exchange) throws IOException {
        Map<String, String> fields = readForm(exchange);
        String uid = fields.getOrDefault("uid", "");
        boolean known = !uid.isEmpty() && users.containsKey(uid);
        if (!known) {
            uid = UUID.randomUUID().toString().replace("-", "");
            users.setProperty(uid, String.valueOf(System.currentTimeMillis() / 1000));
            try (FileWriter writer = new FileWriter(usersFile)) {
                users.store(writer, "uid=regTime");
            }
        }
        System.out.println("[sdk-server] login " + fields + " -> " + (known ? "known" : "new") + " uid " + uid);
        answer(exchange, "{\"code\":0,\"data\":{\"uid\":\"" + uid + "\",\"regTime\":\"" + users.getProperty(uid)
                + "\"" + (adConfig.isEmpty() ? "" : "," + adConfig) + "}}");
    }

    private void log(HttpExchange exchange) throws IOException {
        System.out.println("[sdk-server] ad log " + readForm(exchange));
        answer(exchange, "{\"code\":0}");
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
