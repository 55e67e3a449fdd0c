package com.solbevex.app;

import org.junit.After;
import org.junit.Before;

import stubserver.BackEnd;

/** A test on the back-end stand-in and the web front, configured for it as the page does. */
public abstract class OnBackEnd {
    protected BackEnd server;
    protected WebFront front;

    @Before
    public void openFront() throws Exception {
        server = WebFront.startBackEnd();
        front = new WebFront();
        front.call("CfsPlugin", "injectConfig", "[\"" + server.baseUrl() + "/mobile/\",\"" + server.baseUrl() + "\"]");
    }

    @After
    public void stopBackEnd() {
        server.stop();
    }
}
