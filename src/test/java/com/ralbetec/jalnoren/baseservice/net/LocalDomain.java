package com.ralbetec.jalnoren.baseservice.net;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.mockwebserver.MockWebServer;

/**
 * For a test or, as a class rule, a test class: a MockWebServer on this machine, the domain
 * setting pointed at it, put back after.
 */
public class LocalDomain extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /** The domain setting as found. */
    private String found;

    @Override
    protected void before() throws IOException {
        found = System.getProperty(BBDomain.DOMAIN_SETTING);
        server.start();
        System.setProperty(BBDomain.DOMAIN_SETTING, server.url("/").toString());
    }

    @Override
    protected void after() {
        System.getProperties().compute(BBDomain.DOMAIN_SETTING, (k, v) -> found);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
