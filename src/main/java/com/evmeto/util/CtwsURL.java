package com.evmeto.util;

/**
 * @summary base URL of the CT web service (CTSQS queues, CTS3 files)
 */
public class CtwsURL {

    /**
     * The system property that holds the base URL, e.g. -Dctws.url=http://127.0.0.1:8181/ctws/
     */
    public static final String PROPERTY = "ctws.url";

    public static final String DEFAULT_URL = "http://127.0.0.1:8181/ctws/";

    // the base URL, read from the property on every call
    public static String getCtwsURL() {
        return System.getProperty(PROPERTY, DEFAULT_URL);
    }

    // the base URL without its protocol and trailing "/", e.g. "127.0.0.1:8181/ctws"
    public static String getCtwsServer() {
        String server = getCtwsURL();
        String lowURL = server.toLowerCase();
        if (lowURL.startsWith("https://")) {
            server = server.substring(8);
        } else if (lowURL.startsWith("http://")) {
            server = server.substring(7);
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    // "https" for an https URL, else "http"
    public static String getCtwsProtocol() {
        return getCtwsURL().toLowerCase().startsWith("https://") ? "https" : "http";
    }
}
