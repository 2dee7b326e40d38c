package com.quavoto.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * A class rule: a local HTTP endpoint on the port of login_url and log_url (apk_info.cnf), up before
 * the first MainApplication of the class is created; records each request, answers the given text.
 */
public class LocalServer extends ExternalResource {
    /**
     * Written by the server's thread while tests read it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a new answer set by a test is seen by the server's thread.
     */
    public volatile String answer;
    private HttpServer server;

    public LocalServer(String answer) {
        this.answer = answer;
    }

    @Override
    protected void before() throws IOException {
        // The port must match login_url and log_url; if it is taken, before() throws and the class
        // does not run.
        server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            // Recorded as path, "?", then the body, so tests can match form fields sent in a POST.
            requests.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = this.answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Runs the main looper, its clock keeping up with the time waited, until the condition holds, 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background HTTP threads time to finish between looper steps.
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
