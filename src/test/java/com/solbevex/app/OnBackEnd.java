package com.solbevex.app;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubserver.BackEnd;

/** A test on the back-end stand-in and the web front, configured for it as the page does. */
public abstract class OnBackEnd {
    protected BackEnd server;
    protected WebFront front;
    private HttpServer other;

    @Before
    public void openFront() throws Exception {
        server = WebFront.startBackEnd();
        front = new WebFront();
        injectConfig(server.baseUrl());
    }

    @After
    public void stopBackEnd() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Points the app at the back end at baseUrl, as the page's injectConfig does. */
    protected void injectConfig(String baseUrl) {
        front.call("CfsPlugin", "injectConfig", "[\"" + baseUrl + "/mobile/\",\"" + baseUrl + "\"]");
    }

    /** Starts a server on this machine that answers every request with body (status 200); its address. */
    protected String serverAnswering(String body) throws IOException {
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort();
    }
}
