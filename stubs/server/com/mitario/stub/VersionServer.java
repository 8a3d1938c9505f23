/*
 * Stand-in for the app's version server (getVersion, asked by MainActivity.doGet before the consent
 * dialog). The real server can't be had here and no registry serves it: this one answers on
 * 127.0.0.1 with the body of its own setting, {"is_open_license": ...}.
 */
package com.mitario.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
    private final HttpServer server;
    private volatile String body;
    private volatile String lastQuery;

    public VersionServer(boolean isOpenLicense) throws IOException {
        this("{\"is_open_license\":" + isOpenLicense + "}");
    }

    public VersionServer(String body) throws IOException {
        this.body = body;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/open/lb/comm/getVersion", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The address MainActivity takes as its VersionServer setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/open/lb/comm/getVersion?";
    }

    public String lastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }
}
